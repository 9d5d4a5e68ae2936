/*
 * Fixed implementation of Platform_Interface for the MStar 90x products, holding no state. Apart
 * from the platform name it returns the same constants as Platform_80x. getSubSrcList builds a
 * fixed 17-byte packet of thirteen source codes, and getLocalIpAddress scans the network
 * interfaces for an IPv4 address. The Wi-Fi methods return empty strings or 0, and updateSwitch
 * does nothing.
 */
package com.selnolix.kkmultiscreen.platform;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class Platform_90x implements Platform_Interface {

    public Platform_90x() {

    }

    public String getPlatformName(Context context) {
        // The only value that differs from the 80x implementation.
        return "6a901";
    }

    public boolean hasCNTV(Context context) {
        return false;
    }

    public String getSoftwareID(Context context) {
        return "";
    }

    public String getVersion(Context context) {
        return "";
    }

    public byte[] getSubSrcList() {
        // The same thirteen codes as the 80x class; each must fit in a signed byte when cast
        // below.
        int SourceList[] = new int[]{0, 1, 2, 3, 4, 16, 17, 18, 23, 24, 25, 28, 34};
        // The header, then one byte per source. Index 0 stays 0 because Java zero-fills new
        // arrays.
        byte subSrcPacket[] = new byte[4 + SourceList.length];
        // 0x0d is 13, the length of SourceList; the middleware implementation writes the real
        // source count into this same byte, so the two must stay in step.
        subSrcPacket[1] = 0x0d;
        subSrcPacket[2] = 0x42;
        subSrcPacket[3] = 0x02;
        for (int i = 0; i < SourceList.length; i++)
            subSrcPacket[4 + i] = (byte) SourceList[i];
        return subSrcPacket;
    }

    public String getWifiHotInfo(Context context) {
        return "";
    }

    public String getShowName(Context context) {
        return "KONKATV";
    }

    public Boolean isApWifi(Context context) {
        return false;
    }

    @Override
    public String getLocalIpAddress(Context context) {

        // Returned unchanged, as "", if no address qualifies or if the interface scan throws
        // SocketException.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // keeps the last non-loopback IPv4 address found
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress().toString();
                        Log.e("getLocalIpAddress: ", ipaddress);
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return ipaddress;
    }

    @Override
    public String getKKwifiAction() {
        return "";
    }

    @Override
    public String getKKwifiState() {
        return "";
    }

    /**
     * All three state values are 0, so they carry no distinction on this platform.
     */
    @Override
    public int getKKwifiStateFail() {
        return 0;
    }

    @Override
    public int getKKwifiStateEnableing() {
        return 0;
    }

    @Override
    public int getKKwifiStateEnabled() {
        return 0;
    }

    /**
     * Intentionally empty; there is no hotspot to toggle.
     */
    @Override
    public void updateSwitch(Context context) {
    }
}
