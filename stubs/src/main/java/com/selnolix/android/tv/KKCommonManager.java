/*
 * Stand-in for the TV vendor middleware's common manager (a device SDK, not served here): the
 * TV's identity comes from android.os.Build, its input sources are the list below with one
 * current source kept here, and a picture taken of the screen is a blank panel-sized bitmap.
 */
package com.selnolix.android.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.selnolix.android.tv.common.KKTVCamera;

import java.util.Arrays;
import java.util.List;

public class KKCommonManager {

    public enum EN_KK_INPUT_SOURCE {
        ATV, DTV, AV, YPbPr, VGA, HDMI, HDMI2, HDMI3, STORAGE
    }

    public enum EN_KK_CAPTURE_MODE {
        CURRENT_ALL
    }

    private static KKCommonManager instance = null;

    private EN_KK_INPUT_SOURCE currentSource = EN_KK_INPUT_SOURCE.ATV;

    public static synchronized KKCommonManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKCommonManager();
        }
        return instance;
    }

    /** the chip platform, as the board reports it */
    public String getPlatform() {
        return Build.HARDWARE;
    }

    public String getType() {
        return Build.MODEL;
    }

    public String getSoftwareID() {
        return Build.ID;
    }

    public String getVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public boolean isSupportCNTV() {
        return false;
    }

    public List<EN_KK_INPUT_SOURCE> getTVInputSourceList() {
        return Arrays.asList(EN_KK_INPUT_SOURCE.values());
    }

    public EN_KK_INPUT_SOURCE getCurrentInputSource() {
        return currentSource;
    }

    public void setInputSource(EN_KK_INPUT_SOURCE source) {
        currentSource = source;
    }

    public void takePictureofTV(int width, int height, KKTVCamera.TakePictureCallback callback, EN_KK_CAPTURE_MODE mode) {
        callback.onPictureTaken(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}
