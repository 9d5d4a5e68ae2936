/*
 * Wraps one network interface with its MAC string, its non-loopback IPv4 address and a rank used
 * for ordering. The constructor does all the work: it reads the hardware address reflectively and
 * ranks the interface by name prefix. It marks the card active only when it has both a MAC and a
 * non-loopback IPv4 address. Sorting a list of these cards puts the highest rank first.
 */
package util.net;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkCardInfo implements Comparable<NetworkCardInfo>
{
	private NetworkInterface networkInterface;
	private String name = "undefined";
	private InetAddress address;
	private String mac;
	private String ip;
	private int right;
	private boolean active = false;
	
	
	public NetworkCardInfo(NetworkInterface networkInterface)
	{
		super();
		this.networkInterface = networkInterface;
		byte[] macArr = null;
		try
		{
			macArr = getHardwareAddr(networkInterface);
		}
		catch (Exception e)
		{
			Log.e("Network", "getMacError from "+networkInterface.getName());
		}
		if(macArr!=null)
			mac = MD5Util.byte2hex(macArr);
		String name = networkInterface.getName();
		if (name != null)
		{
			if (name.toLowerCase().startsWith("eth"))
			{
				right = 3;
			} else if (name.toLowerCase().startsWith("ppp"))
			{
				right = 2;
			} else if (name.toLowerCase().startsWith("wlan")||name.startsWith("wireless"))
			{
				right = 1;
			}
			this.name = name.toLowerCase();
		} else
		{
			this.name = "undefined";
		}
		Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
		while (enumIpAddr.hasMoreElements())
		{
			InetAddress inetAddress = enumIpAddr.nextElement();
			if (inetAddress != null)
			{
				String ipv4 = inetAddress.getHostAddress();
				boolean isIpv4 = InetAddressUtils.isIPv4Address(ipv4);
				if (isIpv4 && !inetAddress.isLoopbackAddress())
				{
					// If several addresses qualify, the last one enumerated is kept.
					if(macArr!=null)
					{
						this.ip = ipv4;
						this.active = true;
						this.address = inetAddress;
					}
				}
			}
		}
	}
	public String getName()
	{
		return name;
	}

	public InetAddress getAddress()
	{
		return address;
	}

	public String getMac()
	{
		return mac;
	}

	public String getIp()
	{
		return ip;
	}
	public NetworkInterface getNetworkInterface()
	{
		return networkInterface;
	}

	public boolean isActive()
	{
		return active;
	}

	private final static byte[] getHardwareAddr(NetworkInterface intf) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException
	{
		// Any failure here reaches the constructor, which logs it and leaves the card without a
		// MAC and inactive.
		Method m = intf.getClass().getMethod("getHardwareAddress");
		m.setAccessible(true);
		return (byte[]) m.invoke(intf);
	}

	@Override
	public int compareTo(NetworkCardInfo another)
	{
		// Sorts by descending rank: an eth0 card (3) compared with wlan0 (1) gives 1-3 = -2, so
		// eth0 sorts first.
		return another.right - this.right;
	}
	
	@Override
	public String toString()
	{
		return networkInterface.getName() + "," + mac + "," + ip;
	}

}
