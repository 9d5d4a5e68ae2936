/*
 * Implementation of Platform_Interface for devices that carry the vendor middleware. Identity
 * values are read from KKCommonManager. The source list comes from KKPIPManager, and the hotspot
 * is handled through KKWifiManager layered over the system WifiManager. getSubSrcList picks one of
 * two packet formats from a system property. getLocalIpAddress chooses its lookup by the platform
 * string. No fields are kept, so every call queries the managers again.
 */
package com.selnolix.kkmultiscreen.platform;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.util.Log;

import com.selnolix.android.net.NetworkUtils;
import com.selnolix.android.net.wifi.KKWifiManager;
import com.selnolix.android.tv.KKCommonManager;
import com.selnolix.android.tv.KKCommonManager.EN_KK_INPUT_SOURCE;
import com.selnolix.android.tv.KKPIPManager;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class Platform_Middleware implements Platform_Interface {

    public Platform_Middleware() {
    }

    public String getPlatformName(Context context) {
        return KKCommonManager.getInstance(context).getPlatform();
    }

    public boolean hasCNTV(Context context) {
        return KKCommonManager.getInstance(context).isSupportCNTV();
    }

    public String getSoftwareID(Context context) {
        return KKCommonManager.getInstance(context).getSoftwareID();
    }

    public String getVersion(Context context) {
        return KKCommonManager.getInstance(context).getVersion();
    }

    public byte[] getSubSrcList() {
        List<EN_KK_INPUT_SOURCE> subSrcList = new ArrayList<EN_KK_INPUT_SOURCE>();
        // Uses the application-wide context stored in KKMutiScreenTvApp, which must be set before
        // this is called.
        subSrcList = KKPIPManager.getInstance(KKMutiScreenTvApp.mApp.mAppContext)
                .getTravellingModeSubSourceList();
        int subSrcCount = subSrcList.size();
        // While picture-in-picture is open, the count is forced to 0, so only the 4-byte header is
        // sent, with 0 in byte 1.
        if (KKPIPManager.getInstance(KKMutiScreenTvApp.mApp.mAppContext).isPIPOpen()) {
            subSrcCount = 0;
        }
        byte b[];
        // A missing property reads as 0 and selects the older ordinal-byte format below.
        int ADDON_INT = SystemProperties.getInt("ro.build.version.addon", 0);
        Log.d("supersky", "ADDON_INT = " + ADDON_INT);
        if (ADDON_INT >= 10) {
            // newer builds send the source names as a ';'-separated string
            int i, j;
            String noPadSerVice = "";
            // Source names are joined with a trailing ';'. For example, names of 4 and 5
            // characters give an 11-byte string, so b[1] = 11 and b is 15 bytes long.
            for (i = 0; i < subSrcCount; i++) {
                // An enum ordinal is never negative, so every listed source passes this test.
                if (subSrcList.get(i).ordinal() >= 0) {
                    Log.d("supersky", subSrcList.get(i).name());
                    noPadSerVice += subSrcList.get(i).name() + ";";
                }
            }
            Log.d("supersky", "str = " + noPadSerVice);
            // getBytes() uses the default charset. Byte 1 holds the length cast to byte, so a
            // string longer than 127 bytes wraps to a negative value.
            b = new byte[4 + noPadSerVice.getBytes().length];
            b[0] = 0;
            b[1] = (byte) noPadSerVice.getBytes().length;
            b[2] = 0x42;
            b[3] = 0x05;
            for (i = 0, j = 4; i < noPadSerVice.getBytes().length; i++) {
                b[j++] = noPadSerVice.getBytes()[i];
            }
            return b;
        } else {
            // Same layout as the fixed platforms' packet: a count in byte 1, then one ordinal per
            // byte from index 4.
            b = new byte[4 + subSrcCount];
            b[0] = 0;
            b[1] = (byte) subSrcCount;
            b[2] = 0x42;
            b[3] = 0x02;
            // j advances only when an entry is written, which keeps the ordinals contiguous after
            // the header.
            for (int i = 0, j = 4; i < subSrcCount; i++) {
                if (subSrcList.get(i).ordinal() >= 0) {
                    b[j++] = (byte) subSrcList.get(i).ordinal();
                }
            }
            return b;
        }
    }

    public String getWifiHotInfo(Context context) {
        // Returns the SSID of the soft-AP configuration; if the middleware returns a null
        // configuration, this throws NullPointerException.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        KKWifiManager mKKkWifiManager = KKWifiManager.getInstance(mWifiManager);
        WifiConfiguration mWifiApConfig = mKKkWifiManager.getWifiApConfiguration();
        return mWifiApConfig.SSID;
    }

    public String getShowName(Context context) {
        // Reads the type through the application object rather than the context passed in.
        String tmpType = KKCommonManager.getInstance(KKMutiScreenTvApp.mApp).getType();
        // Any type string containing "LED" is replaced by "SELNOLIX_TV"; other types are returned
        // unchanged.
        if (tmpType.contains("LED")) {
            tmpType = "SELNOLIX_TV";
        }
        return tmpType;
    }

    public Boolean isApWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        KKWifiManager kkwifi = KKWifiManager.getInstance(wifi);

        // Only the single state value 13 counts as the access point being up; every other state
        // gives false.
        if (kkwifi.getWifiApState() == 13) {
            return true;
        }
        return false;
    }

    /**
     * These hand callers the framework's soft-AP broadcast action, extra key and state values, so
     * they can listen for hotspot changes through the interface.
     */
    @Override
    public String getKKwifiAction() {
        return WifiManager.WIFI_AP_STATE_CHANGED_ACTION;
    }

    @Override
    public String getKKwifiState() {
        return WifiManager.EXTRA_WIFI_AP_STATE;
    }

    @Override
    public int getKKwifiStateFail() {
        return WifiManager.WIFI_AP_STATE_FAILED;
    }

    @Override
    public int getKKwifiStateEnableing() {
        return WifiManager.WIFI_AP_STATE_ENABLING;
    }

    @Override
    public int getKKwifiStateEnabled() {
        return WifiManager.WIFI_AP_STATE_ENABLED;
    }

    @Override
    public String getLocalIpAddress(Context context) {
        String ipaddress = "";
        Log.d("superxin", "platform = " + KKCommonManager.getInstance(context).getPlatform());
        // The exact "rtd2995d" match is tested before the broader "rtd298" one, and it is the only
        // branch that catches NoSuchMethodError.
        if (KKCommonManager.getInstance(context).getPlatform().equals("rtd2995d")) {
            try {
                ipaddress = NetworkUtils.getLocalIP(context);
            } catch (NoSuchMethodError e) {
                Log.d("superskyException", e.toString());
                // older middleware lacks getLocalIP(Context); scan the interfaces instead
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface nif = en.nextElement();
                        Enumeration<InetAddress> inet = nif.getInetAddresses();
                        while (inet.hasMoreElements()) {
                            InetAddress ip = inet.nextElement();
                            if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                                ipaddress = ip.getHostAddress().toString();
                                Log.d("superskygetLocalIpAddress: ", ipaddress);
                            }
                        }
                    }
                    // Returns straight from the fallback scan, skipping the null check at the end.
                    return ipaddress;
                } catch (Exception ex) {
                    Log.e("WifiPreference IpAddress", ex.toString());
                }
            }
        } else if (KKCommonManager.getInstance(context).getPlatform().contains("rtd298")) {
            // This branch has no fallback, so a missing getLocalIP(Context) method propagates as
            // NoSuchMethodError.
            ipaddress = NetworkUtils.getLocalIP(context);
        }else if (NetworkUtils.getLocalIP() == null) {
            return "";
        } else {
            return NetworkUtils.getLocalIP();
        }
        // the middleware's getLocalIP(context) gives null without an address: "" as above
        return ipaddress == null ? "" : ipaddress;
    }

    @Override
    public void updateSwitch(Context mContext) {
        // The configuration stays null, so the middleware decides which hotspot settings
        // setWifiApEnabled uses.
        WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        KKWifiManager mKKWifiMgr = KKWifiManager.getInstance(mWifiManager);
        WifiConfiguration mWifiApConfig = null;
        boolean isWifiAPEnabled = false;

        // The flag starts false and is flipped at once, so the request is always true unless the
        // device check below resets it.
        isWifiAPEnabled = !isWifiAPEnabled;

        // Without the Wi-Fi device, the access point is only asked to turn off. With it, station
        // Wi-Fi is disabled first and then the access point is enabled.
        if (!mKKWifiMgr.isDeviceExist()) {
            isWifiAPEnabled = false;
            mKKWifiMgr.setWifiApEnabled(mWifiApConfig, isWifiAPEnabled);
        } else {
            mWifiManager.setWifiEnabled(false);
            mKKWifiMgr.setWifiApEnabled(mWifiApConfig, isWifiAPEnabled);
        }
    }


}
