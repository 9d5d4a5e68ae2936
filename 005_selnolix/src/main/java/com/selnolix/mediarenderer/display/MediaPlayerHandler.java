/*
 * Implements the player state callbacks by only logging each transition under its tag; no callback
 * reads or changes the player it is given.
 */
package com.selnolix.mediarenderer.display;

import android.util.Log;

import com.selnolix.mediarenderer.upnp.DefMediaPlayer;

public class MediaPlayerHandler implements DisplayHandler {
    static final String TAG = "MediaPlayerHandler";

    public MediaPlayerHandler() {

    }

    @Override
    public void onPlay(DefMediaPlayer player) {
        Log.d(TAG, "onPlay");
    }

    @Override
    public void onStop(DefMediaPlayer player) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onNoMedia(DefMediaPlayer player) {
        Log.d(TAG, "onNoMedia");
    }
}
