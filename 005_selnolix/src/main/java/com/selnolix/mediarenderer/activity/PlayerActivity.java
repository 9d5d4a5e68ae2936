/*
 * Shows the renderer's media player full screen and handles leaving it. onCreate puts the player
 * stored under instance id 0 in the shared singleton into the layout as a fragment. The back key
 * then needs two presses within DOUBLE_PRESS_INTERVAL to exit. The first press shows a toast and
 * records its time. The second stops that same player, clears DefMediaPlayer.mIsPlaying, finishes
 * and broadcasts start_backend_service, the same action StartupActivity sends.
 */
package com.selnolix.mediarenderer.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.selnolix.mediarenderer.R;
import com.selnolix.mediarenderer.UpnpSingleton;
import com.selnolix.mediarenderer.upnp.DefMediaPlayer;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class PlayerActivity extends FragmentActivity {
    private static final String TAG = PlayerActivity.class.getSimpleName();
    private static long DOUBLE_PRESS_INTERVAL = 2000;
    private static long mLastPressTime = 0L;
    private static final int BLUE = 0xff8080ff;
    private static final int CYAN = 0xff80ffff;
    private static final int GREEN = 0xff80ff80;
    private static final int RED = 0xffff8080;
    private ValueAnimator colorAnim;
    private Toast mExitToast;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplayer_wrapper);
        // The object registered under instance id 0 must be both a Fragment here and a
        // DefMediaPlayer in onKeyDown, or one of the two casts fails.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.MediaRendererRoot,
                        (Fragment) UpnpSingleton.getInstance().getMediaPlayers().get(new UnsignedIntegerFourBytes(0L))).commit();
        findViewById(R.id.root_container);
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        boolean isConsumed;
        Log.d(TAG, "onKeyDown");
        // we catch BACK key and display a toast. If the activity receives a
        // second BACK press within the interval, it stops playback and finishes.

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mLastPressTime starts at 0, so the first press after the process starts takes the
            // toast branch. For example, a press at 10000 ms stores 10000. A second press at 11500
            // gives 1500 < 2000 and exits; one at 12500 gives 2500, so it only shows the toast
            // again and stores 12500.
            if ((System.currentTimeMillis() - mLastPressTime) < DOUBLE_PRESS_INTERVAL) {
                if (null != mExitToast) {
                    // The pending hint is cancelled so it does not stay on screen after the
                    // activity finishes.
                    mExitToast.cancel();
                }

                DefMediaPlayer player = (DefMediaPlayer) UpnpSingleton.getInstance().getMediaPlayers().get(new UnsignedIntegerFourBytes(0L));
                player.stop();
                DefMediaPlayer.mIsPlaying = false;
                finish();
                Context ctx = getApplicationContext();
                ctx.sendBroadcast(new Intent("start_backend_service"));
                isConsumed = true;
            } else {
                mExitToast = Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT);
                mExitToast.show();

                // update press time
                mLastPressTime = System.currentTimeMillis();

                isConsumed = true;
            }
        } else {
            isConsumed = super.onKeyDown(keyCode, key);
        }
        return isConsumed;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }
}
