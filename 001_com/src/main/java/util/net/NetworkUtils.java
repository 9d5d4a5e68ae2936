/*
 * Static helpers for network state. netCards caches every interface with its rank; ifConfig fills
 * it on first need, reIfConfig empties it, and getUuid returns the MAC of its top-ranked entry.
 * lastNetCards holds a MAC-to-IP snapshot of the active cards. isChange compares that snapshot
 * with a fresh scan and replaces it through refresh when they differ. isConnected asks the Android
 * ConnectivityManager first and falls back to scanning interfaces.
 */
package util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 网络工具类
 */
public class NetworkUtils
{
	private static final String TAG = "Network";
	private static final ArrayList<NetworkCardInfo> netCards = new ArrayList<NetworkCardInfo>();
	private static final HashMap<String, String> lastNetCards = new HashMap<String, String>();
	private static final Object mutex = new Object();

	public synchronized static void refresh(ArrayList<NetworkCardInfo> list)
	{
		// Duplicate MACs collapse into one entry, so the snapshot may hold fewer entries than the
		// list.
		lastNetCards.clear();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			NetworkCardInfo child = list.get(i);
			lastNetCards.put(child.getMac(), child.getIp());
		}
	}

	public static ArrayList<NetworkCardInfo> getActiveCards()
	{
		ArrayList<NetworkCardInfo> list = new ArrayList<NetworkCardInfo>();
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface intf = en.nextElement();
				NetworkCardInfo netCardInfo = new NetworkCardInfo(intf);
				if (netCardInfo.isActive())
					list.add(netCardInfo);
			}
		} catch (Exception e)
		{

		}
		Collections.sort(list);
		return list;
	}

	public static boolean isChange()
	{
		synchronized (mutex)
		{
			try
			{
				// Blocks up to 60 seconds before rescanning, or less if another thread notifies
				// mutex, so each call paces a polling loop.
				mutex.wait(60 * 1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			ArrayList<NetworkCardInfo> list = getActiveCards();
			boolean change = false;
			// A change is any of these: a different card count, a MAC absent from the snapshot, or
			// a known MAC with a different IP.
			if (lastNetCards.values().size() != list.size())
				change = true;
			for (int i = 0, n = list.size(); i < n && change == false; i++)
			{
				NetworkCardInfo child = list.get(i);
				if (lastNetCards.containsKey(child.getMac()) == false)
				{
					change = true;
					break;
				} else
				{
					if (lastNetCards.get(child.getMac()).equals(child.getIp()) == false)
					{
						change = true;
						break;
					}
				}
			}
			if (change)
				refresh(list);
			return change;
		}
	}

	/**
	 * 清空网卡缓存
	 */
	public final static void reIfConfig()
	{
		Log.d(TAG, "re ifconifg");
		netCards.clear();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isConnected(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
			// When no NetworkInfo reports CONNECTED, any active interface still counts as
			// connected. A scan error counts as not connected.
			try
			{
				return isActive();
			} catch (Exception ex)
			{
				Log.d(TAG, "is Active Error" + ex.getMessage());
			}
		}
		return false;
	}

	/**
	 * 获取本机网卡信息
	 */
	private static void ifConfig() throws SocketException
	{
		// The cache is built only when it is empty, so later calls reuse it until reIfConfig
		// clears it. It holds inactive cards too.
		if (netCards.size() == 0)
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface intf = en.nextElement();
				NetworkCardInfo netCardInfo = new NetworkCardInfo(intf);
				netCards.add(netCardInfo);
			}
			Collections.sort(netCards);
			for (int i = 0; i < netCards.size(); i++)
				Log.d(TAG, netCards.get(i).toString());
		}
	}

	// 判断是否当前上网在进行
	private static boolean isActive() throws SocketException
	{
		Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		while (en.hasMoreElements())
		{
			NetworkInterface intf = en.nextElement();
			NetworkCardInfo netCardInfo = new NetworkCardInfo(intf);
			Log.d(TAG, netCardInfo.toString());
			if (netCardInfo.isActive())
				return true;
		}
		 return false;
	}

	/**
	 * 优先级最高的网卡的MAC，没有网卡时返回 88888888
	 */
	public synchronized final static String getUuid(Context ctx)
	{
		try
		{
			ifConfig();
		} catch (SocketException e)
		{
			e.printStackTrace();
		}
		// Because of the sort, index 0 is the highest-ranked card, for example an eth interface
		// ahead of wlan.
		if (netCards.size() == 0)
			return "88888888";
		String mac = netCards.get(0).getMac();
		return mac != null ? mac : "88888888";
	}

	/**
	 * 192.168.3.113 to ipv6
	 * 
	 * @param ipv4
	 * @return ipv6
	 */
	public static final String ipv4ToIpv6(String ipv4)
	{
		String[] str = ipv4.split("\\.");
		StringBuffer buffer = new StringBuffer("0000:0000:0000:0000:0000:0000");
		for (int i = 0; i < str.length; i++)
		{
			String s = Integer.toHexString(Integer.parseInt(str[i]));
			if (s.length() < 2)
				s = "0" + s;
			if (i % 2 == 0)
				buffer.append(":");
			buffer.append(s.toUpperCase());
		}
		return buffer.toString();
	}
}
