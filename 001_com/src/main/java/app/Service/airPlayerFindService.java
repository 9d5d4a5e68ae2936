/*
 * Finds the device's local network address, builds an identity from that address and its interface
 * MAC, then advertises the device over mDNS. run calls mainRunFunc once, which waits for an IPv4
 * address via getIPInfo, reads the MAC of that address's interface (createMacInfo), derives the
 * device name and reverse-lookup name (createSvrInfo), then starts jmDNSService and an
 * mDnsDemonThread on the resulting JmDNS instance. One shared instance is kept in a static field,
 * and the static network type is shared across calls and can be narrowed by getIPInfo. Getters
 * return null or empty values until run has reached the step that fills them.
 */
package app.Service;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;

import javax.jmdns.impl.JmDNSImpl;

import org.apache.http.conn.util.InetAddressUtils;

public class airPlayerFindService extends Thread
{
	private static final long shortTime = 5 * 1000;//5s
	private static final long longTime = 10 * 1000;//10s
	/**
	 * Static, so it outlives instances; getIPInfo switches it from 0 to 1 or 2 once it finds a
	 * wlan or eth0 address.
	 */
	private static int mNetworkType = 0;//0: weizhi 1: wifi 2: eth0
	private static airPlayerFindService mFindSvr = null;
	private long sleepTime = shortTime;
	private byte[] MACStringArr = null;
	private String reverseIP = "";
	private String ipAddress = null;
	private InetAddress gInetaddr = null;
	private String devName = null;
	private InetAddress ipv6address = null;
	private String MACNum = null;
	private String MACString = null;
	private StringBuilder sb = null;
	private StringBuilder sbn = null;
	private mDnsDemonThread dnsScan1 = null;
	private jmDNSService jmdns = null;
	
	private airPlayerFindService(int originNetType)
	{
		mNetworkType = originNetType;
		if(mFindSvr == null)
			mFindSvr = this;
	}
	
	/**
	 * The network type only takes effect on the first call; once the instance exists the argument
	 * is ignored.
	 */
	public static airPlayerFindService getFindSvrHandle(int originNetType)
	{
		if(mFindSvr == null)
		{
			new airPlayerFindService(originNetType);
		}
		
		return mFindSvr;
	}
	
	/**
	 * Creates the instance with the last known network type on the first call.
	 */
	public static airPlayerFindService getFindSvrHandle()
	{
		if(mFindSvr == null)
		{
			new airPlayerFindService(mNetworkType);
		}
		
		return mFindSvr;
	}
	
	/**
	 * Runs the whole setup once; any exception is printed and the thread simply ends, leaving
	 * later fields unset.
	 */
	public void run() 
	{
		try
		{
			if(mFindSvr != null)
				mainRunFunc(null);
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Raw MAC bytes copied in createMacInfo; null before that step.
	 */
	public byte[] getMacInfo()
	{
		return MACStringArr;
	}	
	
	/**
	 * Reverse-lookup name such as "20.1.168.192.in-addr.arpa"; empty until createSvrInfo has run.
	 */
	public String geIpInfo()
	{
		return reverseIP;
	}
	
	/**
	 * Returns the cached address if one was found before; otherwise scans interfaces for a
	 * non-loopback IPv4 address whose interface name matches the network type, caches it and
	 * returns it, or returns null when nothing matches.
	 */
	public InetAddress getIPInfo()
	{
		InetAddress inetAddress = null;
		
		do 
		{
			if(gInetaddr != null)
			{
				inetAddress = gInetaddr;
				break;
			}
			
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
				{
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) 
					{
						inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) 
						{
							if(InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) 
							{
								ipAddress = inetAddress.getHostAddress().toString();
								
							    System.out.println("getLocalIpAddress: " + ipAddress + " mNetworkType: " + mNetworkType);
								// Type 1 accepts only wlan interfaces and type 2 only eth0; other
								// interfaces are skipped without leaving the loop.
								if (intf.getName().indexOf("wlan") >= 0 && mNetworkType == 1) 
								{
									if((ipAddress.indexOf(":") > 0) || (ipAddress.indexOf(".") > 0))
									{
										gInetaddr = inetAddress;
										return inetAddress;
									}
								}
								else if(intf.getName().indexOf("eth0") >= 0 && mNetworkType == 2) 
								{
									if((ipAddress.indexOf(":") > 0) || (ipAddress.indexOf(".") > 0))
									{
										gInetaddr = inetAddress;
										return inetAddress;
									}
								}
								else if(mNetworkType == 0)
								{
									// Type 0 takes whichever of wlan or eth0 comes first in
									// enumeration order and records that choice in mNetworkType.
									if (intf.getName().indexOf("wlan") >= 0) 
									{
										if((ipAddress.indexOf(":") > 0) || (ipAddress.indexOf(".") > 0))
										{	
											gInetaddr = inetAddress;
											mNetworkType = 1;
											return inetAddress;
										}
									}
									else if(intf.getName().indexOf("eth0") >= 0) 
									{
										//for Ethernet
										if((ipAddress.indexOf(":") > 0) || (ipAddress.indexOf(".") > 0))
										{
											gInetaddr = inetAddress;
											mNetworkType = 2;
											return inetAddress;
										}
									}
								}
							}
						}
					}	
				}	
			} catch (SocketException ex) {
				System.out.println("WifiPreference IpAddress " + ex.toString());
			}
			
			// Clears the last enumerated address so a failed scan returns null instead of an
			// unmatched address.
			inetAddress = null;
		} while (false);
		
		return inetAddress;
	}
	
	/**
	 * Runs cat on the eth0 sysfs address file and returns its first line trimmed, or "" if there
	 * is no output or reading fails.
	 */
	private String getEth0Mac() 
	{
		String macSerial = "";
		String str = "";
		Process pp = null;
		LineNumberReader input = null;

		try 
		{
			pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");

			InputStreamReader ir = new InputStreamReader(pp.getInputStream());

			input = new LineNumberReader(ir);

			while (str != null) 
			{

				str = input.readLine();
				if (str != null) 
				{
					macSerial = str.trim();// remove surrounding whitespace

					break;
				}
			}

			input.close();

			ir.close();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try { input.close(); } catch (IOException e) { }
			}
			if (pp != null)
			{
				try { pp.getErrorStream().close(); } catch (IOException e) { }
				pp.destroy();
			}
		}

		return macSerial;
	}
	
	/**
	 * Returns the first non-loopback, non-IPv4 address found on any interface and keeps it in
	 * ipv6address; null on none or on SocketException.
	 */
	public InetAddress getIPV6Info()
	{
		InetAddress inetAddress = null;
		try 
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) 
				{
					inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) 
					{	
						String ipv6Address = inetAddress.getHostAddress().toString();
						ipv6Address = ipv6Address.split("%")[0];
						ipv6address = inetAddress;
						return inetAddress;
					}
				}	
			}
		} 
		catch (SocketException ex) 
		{
		} 
		
		return null;	
	}
	
	private String getMD5Str(String str)
	{
		MessageDigest messageDigest = null;
		
		try 
		{
			  messageDigest = MessageDigest.getInstance("MD5");

			  messageDigest.reset();
			
			  messageDigest.update(str.getBytes("UTF-8"));
		} 
		catch (Exception  e) 
		{
			System.out.println("NoSuchAlgorithmException caught!");
		}
		
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) 
		{
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}
	
	public String getDevName() 
	{
		return devName;
	}
	
	public String getMACNum() 
	{
		return MACNum;
	}
	
	public mDnsDemonThread getDnsHandle()
	{
		return dnsScan1;
	}
	
	/**
	 * Retries getIPInfo once a second up to 7200 times, so it can block for about two hours before
	 * giving up with null.
	 */
	private InetAddress getNetAddressInfo() throws Exception
	{
		int count = 120 * 60;
		InetAddress IP = null; 
	        
		while(count-->0)
		{
			 IP = getIPInfo();
				
			 if(IP != null)
				 break;
			 System.out.print("Current Local MAC address 1: null!! ");
			 Thread.sleep(1000);
		}
		
		if(IP == null)
			System.out.print("Current Local MAC address 1: null!! ");
		
		return IP;
	}
	
	@SuppressLint("NewApi") private void createMacInfo(NetworkInterface network) throws Exception
	{	
        // Uses the interface that owns the chosen address, so the MAC matches the advertised IP.
        byte[] mac = network.getHardwareAddress();
        
        sb = new StringBuilder();
        sbn = new StringBuilder();
        MACStringArr = new byte[mac.length]; 
        
        for (int i = 0; i < mac.length; i++) 
        {
        	// %02X prints each byte as unsigned hex, e.g. byte -85 becomes "AB", giving
        	// "00:1A:2B:3C:4D:5E" here and "001A2B3C4D5E" in sbn.
        	sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
              
        	sbn.append(String.format("%02X%s", new Object[] { mac[i], (i < mac.length - 1) ? "" : "" }));
              
        	MACStringArr[i] = mac[i];
        }
        
        MACNum = new String(sb.toString()).trim();
	    MACString = new String(sbn.toString()).trim();
	}
	
	/**
	 * Must run after createMacInfo, because MACString is the fallback source for the name.
	 */
	private void createSvrInfo(InetAddress IP) throws Exception
	{ 
		String output = getEth0Mac().replaceAll(":", "");
		if (output.length() < 4)
			output = MACString;
			    
		System.out.println(" output: " + output);
	
        // Gives "VENDOR_TV_" plus the last four hex digits of the eth0 MAC, e.g.
        // "00:1a:2b:3c:4d:5e" becomes "VENDOR_TV_4D5E". If fewer than four characters were read,
        // the MAC of the address's interface is used instead.
        devName = new String("VENDOR_TV_" + output.substring(output.length() - 4)).trim().toUpperCase();
                    
        String ip = IP.getHostAddress();
        String address = new StringBuilder(String.valueOf(IP.getHostAddress())).append(":").append(ComDef.airplayPort).toString();
      
        String[] ipArr = ip.split(new String("\\."));
       
        reverseIP = new StringBuilder(String.valueOf(ipArr[3])).append(".").
        		                append(ipArr[2]).append(".").
        			            append(ipArr[1]).append(".").
        			            append(ipArr[0]).append(".in-addr.arpa").toString();
         
        System.out.print("starting server1: " + devName + " at address: " + address + "\n");
	}
	 
	@SuppressLint("NewApi") public void mainRunFunc(String[] args) throws Exception 
	{   
	    InetAddress IP = getNetAddressInfo();

        // Steps run in a fixed order: address, then MAC of its interface, then names that depend
        // on both.
        NetworkInterface network = NetworkInterface.getByInetAddress(IP);

        createMacInfo(network);
            
        createSvrInfo(IP);
        
        do 
        {
        	//airplayer service scan
            try 
	        {
            	// sb (colon-separated MAC) becomes the airplay deviceid and sbn (plain MAC)
            	// prefixes the raop service name.
            	jmdns = new jmDNSService(ComDef.airplayPort, ComDef.airtunePort, devName, sb.toString(), sbn.toString());
	            
	          	jmdns.start();
	            
	            // Polls every 2 s, for at most a minute, until the static jmDNSService.jmdns is set.
	            int tries = 30;
	            do 
			    {
			    	// Sleeps at least once even when start has already set the instance.
			    	Thread.sleep(2000);
				}while(jmDNSService.jmdns == null && --tries > 0);
	            
	            // If JmDNS.create failed, jmDNSService.jmdns is still null after the polling and
	            // is passed on as null.
	            dnsScan1 = new mDnsDemonThread((JmDNSImpl) jmDNSService.jmdns);
	            
	            dnsScan1.start();
        	} 
	        catch (Exception e) 
	        {
	        	System.out.println(e);
	        }
        }while(false);
	}
}
