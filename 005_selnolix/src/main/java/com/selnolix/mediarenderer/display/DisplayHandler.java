package com.selnolix.mediarenderer.display;

import com.selnolix.mediarenderer.upnp.DefMediaPlayer;

// Callbacks for player state transitions
public interface DisplayHandler {
    /**
     * Each callback receives the player whose state changed.
     */
    void onPlay(DefMediaPlayer player);
    void onStop(DefMediaPlayer player);
    // no media state
    void onNoMedia(DefMediaPlayer player);
}
