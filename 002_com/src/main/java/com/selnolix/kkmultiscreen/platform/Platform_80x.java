/*
 * Fixed implementation of Platform_Interface for the MStar 80x products, holding no state. Most
 * methods return constants or empty strings. getSubSrcList builds the same packet on every call,
 * and getLocalIpAddress is the only method that queries the system, by scanning network
 * interfaces.
 */
package com.selnolix.kkmultiscreen.platform;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class Platform_80x implements Platform_Interface {
	public Platform_80x() {
	}

	public String getPlatformName(Context context) {
		return "80";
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

	@Override
	public byte[] getSubSrcList() {
		// Thirteen fixed source codes, sent in this order; nothing here checks which inputs the
		// device actually has.
		int SourceList[] = new int[]{0, 1, 2, 3, 4, 16, 17, 18, 23, 24, 25, 28, 34};
		// The header, then one byte per source. Index 0 stays 0 because Java zero-fills new
		// arrays.
		byte subSrcPacket[] = new byte[4 + SourceList.length];
		// Byte 1 is 0x0d, which is 13, the number of entries in SourceList, so adding or removing
		// a source means changing it too. With 13 entries the packet is 4 + 13 = 17 bytes long.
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

		// Stays "" when no interface has a non-loopback IPv4 address or when enumeration throws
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
						// Logs each candidate address, at error level, as it is found.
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
	 * The three Wi-Fi state values are all 0 here, so a caller comparing a state against them
	 * cannot tell them apart.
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
	 * Does nothing on this platform; the Wi-Fi hotspot is never switched.
	 */
	@Override
	public void updateSwitch(Context context) {
	}
}
