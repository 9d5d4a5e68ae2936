package com.selnolix.mediarenderer;

import android.media.MediaPlayer;

import com.selnolix.mediarenderer.upnp.DefMediaPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Process-wide holder of the renderer's UPnP service and of its players, one per AVTransport
 * instance id.
 */
public class UpnpSingleton {
    private static final UpnpSingleton INSTANCE = new UpnpSingleton();

    private final Map<UnsignedIntegerFourBytes, DefMediaPlayer> mediaPlayers = new ConcurrentHashMap<>();
    private UpnpService upnpService;
    private MediaPlayer musicMediaPlayer;

    public static UpnpSingleton getInstance() {
        return INSTANCE;
    }

    public Map<UnsignedIntegerFourBytes, DefMediaPlayer> getMediaPlayers() {
        return mediaPlayers;
    }

    /**
     * The player of audio items; none is made while every item plays as video.
     */
    public MediaPlayer getMusicMediaPlayer() {
        return musicMediaPlayer;
    }

    public UpnpService getUpnpService() {
        return upnpService;
    }

    public void setUpnpService(UpnpService upnpService) {
        this.upnpService = upnpService;
    }
}
