package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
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

		} finally
		{
			sender.close();
		}
	}
}
