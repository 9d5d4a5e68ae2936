package com.selnolix.iosplayer;

import android.content.Intent;

import java.util.Arrays;

import javax.jmdns.JmDNS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Start example (README): the receiver's own start under Robolectric as the host, then what a sender
 * on this machine sees: the mDNS services, and a URL pushed to UDP 6543 starting the video player
 * (-Durl=..., default http://media.test/v.mp4). Run inside ./netns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class IosPlayerStart
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		ReceiverApp.awaitStack();
		JmDNS sender = JmDNS.create();
		System.out.println("advertised: " + Arrays.toString(sender.list("_airplay._tcp.local.", 6000)));
		System.out.println("advertised: " + Arrays.toString(sender.list("_raop._tcp.local.", 6000)));
		sender.close();
		Intent player = ReceiverApp.push(System.getProperty("url", "http://media.test/v.mp4"));
		System.out.println("player started: " + player + " " + player.getExtras());
	}
}
