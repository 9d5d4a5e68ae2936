/*
 * Stand-in for the TV vendor middleware's network helper (a device SDK, not served here): the
 * local IP is the first IPv4 address of this machine that is not loopback, null when there is none.
 */
package com.selnolix.android.net;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static String getLocalIP() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress ip : Collections.list(nif.getInetAddresses())) {
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLocalIP(Context context) {
        return getLocalIP();
    }
}
