/*
 * Stand-in for the USB infrared dongle driver (a device, not had here): no dongle is attached
 * (device 0) until one is set in currentDevice (2 a YiDian dongle, others a Konka one); what the
 * dongle is sent is kept in sent, in order.
 */
package com.selnolix.familycontrolcenter.infraredSmartControl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UsbInfraredSmartCtrlManager {
    public static int currentDevice = 0;
    public static final List<int[]> sent = new ArrayList<int[]>();

    private static UsbInfraredSmartCtrlManager instance = null;

    public static synchronized UsbInfraredSmartCtrlManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsbInfraredSmartCtrlManager();
        }
        return instance;
    }

    public int getCurrentDevice() {
        return currentDevice;
    }

    public boolean sendInfraredDataToDongle(int[] data) {
        if (currentDevice == 0) {
            return false;
        }
        synchronized (sent) {
            sent.add(data.clone());
        }
        return true;
    }

    public void RleaseUsbInfraredSmartCtrlManager() {
        instance = null;
    }
}
