package com.selnolix.kkmultiscreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

import valnoVio.analysis.GetDeviceMacAddressToCodeString;

/**
 * Network state of the TV for the screens: connection type, address, SSID, and what the phone
 * needs from a QR code (the TV's address and name, the page its app is downloaded from).
 */
public class NetAssist {
	private Context mContext;

	public NetAssist(Context context) {
		mContext = context;
	}

	public static boolean isEthernet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET;
	}

	public boolean isWifi() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public String getWifiSSID() {
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getSSID();
	}

	/**
	 * The first IPv4 address that is not loopback, "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress ip : Collections.list(nif.getInetAddresses())) {
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Query part of the QR codes: ip=&lt;TV address&gt;&amp;name=&lt;TV name&gt;.
	 */
	public String getNetString() {
		return "ip=" + getLocalIpAddress() + "&name="
				+ GetDeviceMacAddressToCodeString.encodeMacAddress(GetDeviceMacAddressToCodeString.getMacAddress_eth0());
	}

	/**
	 * The phone-app download page, index.html in the app's files folder, served by the HTTP
	 * server on port 8086.
	 */
	public String getDownLoadStr() {
		return "http://" + getLocalIpAddress() + ":8086" + mContext.getFilesDir().getAbsolutePath() + "/index.html";
	}
}
