/*
 * Stand-in for the TV vendor middleware's screen capture callback (a device SDK, not served here).
 */
package com.selnolix.android.tv.common;

import android.graphics.Bitmap;

public class KKTVCamera {

    public interface TakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }
}
