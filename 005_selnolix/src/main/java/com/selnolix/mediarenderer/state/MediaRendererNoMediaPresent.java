package com.selnolix.mediarenderer.state;

import com.selnolix.mediarenderer.UpnpSingleton;

import java.net.URI;

import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.avtransport.impl.state.NoMediaPresent;
import org.fourthline.cling.support.model.AVTransport;

/**
 * No media yet: a URI from the controller goes to the instance's player, and the renderer stops.
 */
public class MediaRendererNoMediaPresent extends NoMediaPresent<AVTransport> {

    public MediaRendererNoMediaPresent(AVTransport transport) {
        super(transport);
    }

    @Override
    public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
        UpnpSingleton.getInstance().getMediaPlayers().get(getTransport().getInstanceId()).setURI(uri, metaData);
        return MediaRendererStopped.class;
    }
}
