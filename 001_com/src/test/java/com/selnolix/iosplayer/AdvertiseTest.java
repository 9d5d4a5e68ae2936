package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.HashSet;
import java.util.Set;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.DNSIncoming;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.constants.DNSRecordType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import app.Service.airPlayerFindService;

/**
 * Job 2: a jmdns query on this machine lists _airplay._tcp and _raop._tcp with their TXT records;
 * when the address goes away the app says goodbye over mDNS and ends, to be started anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class AdvertiseTest
{
	@Test
	public void bothServicesAreListedAndAnAddressChangeSaysGoodbye() throws Exception
	{
		ReceiverApp.awaitStack();
		airPlayerFindService svr = airPlayerFindService.getFindSvrHandle();
		// a sender on this machine, picking its interface as the app does
		JmDNS sender = JmDNS.create();
		try
		{
			ServiceInfo[] airplay = sender.list("_airplay._tcp.local.", 6000);
			assertEquals(1, airplay.length);
			assertTrue(airplay[0].getName().startsWith("VENDOR_TV_"));
			assertEquals(8080, airplay[0].getPort());
			assertEquals(svr.getMACNum(), airplay[0].getPropertyString("deviceid"));
			assertEquals("0x77", airplay[0].getPropertyString("features"));
			assertEquals("AppleTV2,1", airplay[0].getPropertyString("model"));

			ServiceInfo[] raop = sender.list("_raop._tcp.local.", 6000);
			assertEquals(1, raop.length);
			assertEquals(svr.getMACNum().replace(":", "") + "@" + airplay[0].getName(), raop[0].getName());
			assertEquals(8908, raop[0].getPort());
			assertEquals("44100", raop[0].getPropertyString("sr"));
			assertEquals("TCP,UDP", raop[0].getPropertyString("tp"));

			// what a sender's stack sees on the app's interface when the address goes away: goodbyes
			// (TTL 0) for both services, then the process ends (to be started anew by 002's watchdog)
			MulticastSocket mdns = new MulticastSocket(5353);
			mdns.joinGroup(new InetSocketAddress("224.0.0.251", 5353), NetworkInterface.getByInetAddress(sender.getInterface()));
			mdns.setSoTimeout(10000);
			// the box moves to Wi-Fi, where it has no address yet
			((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Set<String> goodbyes = new HashSet<String>();
			while (goodbyes.size() < 2)
			{
				DatagramPacket p = new DatagramPacket(new byte[9000], 9000);
				mdns.receive(p);
				for (DNSRecord r : new DNSIncoming(p).getAllAnswers())
				{
					if (r.getTTL() == 0 && r.getRecordType() == DNSRecordType.TYPE_PTR && r.getName().endsWith("._tcp.local."))
					{
						goodbyes.add(r.getName());
					}
				}
			}
			mdns.close();
			assertTrue(goodbyes.contains("_airplay._tcp.local.") && goodbyes.contains("_raop._tcp.local."));
			assertEquals(Integer.valueOf(0), ReceiverApp.exitStatus);

		} finally
		{
			sender.close();
		}
	}
}
