/*
 * Stand-in for the TV vendor middleware's Wi-Fi access-point manager (a device SDK, not served
 * here): the access point's configuration and state are kept here; the Wi-Fi device exists when
 * the system has a WifiManager.
 */
package com.selnolix.android.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class KKWifiManager {
    /** state values as the middleware reports them: 13 enabled, 11 disabled */
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLED = 13;

    private static KKWifiManager instance = null;

    private final WifiManager mWifiManager;
    private WifiConfiguration mApConfig = new WifiConfiguration();
    private int mApState = WIFI_AP_STATE_DISABLED;

    private KKWifiManager(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public static synchronized KKWifiManager getInstance(WifiManager wifiManager) {
        if (instance == null) {
            instance = new KKWifiManager(wifiManager);
        }
        return instance;
    }

    public WifiConfiguration getWifiApConfiguration() {
        return mApConfig;
    }

    public int getWifiApState() {
        return mApState;
    }

    public boolean isDeviceExist() {
        return mWifiManager != null;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (config != null) {
            mApConfig = config;
        }
        mApState = enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
        return true;
    }
}
