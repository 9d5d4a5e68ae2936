/*
 * The contract that every platform class fulfils; PlatformCheck creates one implementation and
 * shares it.
 */
package com.selnolix.kkmultiscreen.platform;

import android.content.Context;

public interface Platform_Interface {

    public String getPlatformName(Context context);

    public boolean hasCNTV(Context context);

    public String getSoftwareID(Context context);

    public String getVersion(Context context);

    /**
     * Takes no Context, so the middleware implementation uses the application's stored context
     * instead.
     */
    public byte[] getSubSrcList();

    public String getWifiHotInfo(Context context);

    public String getShowName(Context context);

    public Boolean isApWifi(Context context);

    public String getLocalIpAddress(Context context);

    public String getKKwifiAction();

    public String getKKwifiState();

    public int getKKwifiStateFail();

    /**
     * Platform_Middleware maps these three values to WifiManager soft-AP states; the fixed
     * platforms return 0 for each.
     */
    public int getKKwifiStateEnableing();

    public int getKKwifiStateEnabled();

    public void updateSwitch(Context context);
}
