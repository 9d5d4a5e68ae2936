package com.selnolix.mediarenderer.state;

import com.selnolix.mediarenderer.UpnpSingleton;
import com.selnolix.mediarenderer.upnp.DefMediaPlayer;

import java.net.URI;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.avtransport.impl.state.Playing;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.SeekMode;

/**
 * The instance's player plays, or is paused: the machine has no paused state, so Pause keeps this
 * one while the player and PlayService report PAUSED_PLAYBACK, and Play resumes. A method that
 * returns null leaves the state as it is.
 */
public class MediaRendererPlaying extends Playing<AVTransport> {

    public MediaRendererPlaying(AVTransport transport) {
        super(transport);
    }

    private DefMediaPlayer getPlayer() {
        return UpnpSingleton.getInstance().getMediaPlayers().get(getTransport().getInstanceId());
    }

    @Override
    public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
        getPlayer().stop();
        getPlayer().setURI(uri, metaData);
        return MediaRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState<?>> stop() {
        getPlayer().stop();
        return MediaRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState<?>> play(String speed) {
        getPlayer().play();
        return MediaRendererPlaying.class;
    }

    @Override
    public Class<? extends AbstractState<?>> pause() {
        getPlayer().pause();
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> next() {
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> previous() {
        return null;
    }

    /**
     * The target is a time such as 00:01:30, in either time mode.
     */
    @Override
    public Class<? extends AbstractState<?>> seek(SeekMode unit, String target) {
        getPlayer().seek((int) ModelUtil.fromTimeString(target) * 1000);
        return null;
    }
}
