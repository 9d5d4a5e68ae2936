/*
 * Stand-in for the TV vendor middleware's picture manager (a device SDK, not served here): the
 * panel is the default display.
 */
package com.selnolix.android.tv;

import android.content.Context;
import android.util.DisplayMetrics;

import com.selnolix.android.tv.common.KKPanelProperty;

public class KKPictureManager {
    private final Context mContext;

    private KKPictureManager(Context context) {
        mContext = context;
    }

    public static KKPictureManager getInstance(Context context) {
        return new KKPictureManager(context);
    }

    public KKPanelProperty getPanelWidthHeight() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        KKPanelProperty panel = new KKPanelProperty();
        panel.width = dm.widthPixels;
        panel.height = dm.heightPixels;
        return panel;
    }
}
