/*
 * Stand-in for the TV vendor middleware's picture-in-picture manager (a device SDK, not served
 * here): picture-in-picture stays closed, and the sub sources of travelling mode are the TV's
 * external inputs.
 */
package com.selnolix.android.tv;

import android.content.Context;

import com.selnolix.android.tv.KKCommonManager.EN_KK_INPUT_SOURCE;

import java.util.ArrayList;
import java.util.List;

public class KKPIPManager {
    private static KKPIPManager instance = null;

    public static synchronized KKPIPManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKPIPManager();
        }
        return instance;
    }

    public List<EN_KK_INPUT_SOURCE> getTravellingModeSubSourceList() {
        List<EN_KK_INPUT_SOURCE> list = new ArrayList<EN_KK_INPUT_SOURCE>();
        for (EN_KK_INPUT_SOURCE source : EN_KK_INPUT_SOURCE.values()) {
            if (source != EN_KK_INPUT_SOURCE.ATV && source != EN_KK_INPUT_SOURCE.DTV && source != EN_KK_INPUT_SOURCE.STORAGE) {
                list.add(source);
            }
        }
        return list;
    }

    public boolean isPIPOpen() {
        return false;
    }
}
