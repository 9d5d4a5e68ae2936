package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.Service.airPlayerFindService;
import app.Service.jmDNSService;
import util.rtsp.RtspServer;

/** Job 1: the launcher sends the user home, and the app's start brings the receiver stack up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class StartTest
{
	@Test
	public void launcherSendsHomeAndTheReceiverStackComesUp() throws Exception
	{
		Robolectric.buildActivity(iosPlayerMainActivity.class).setup();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		ReceiverApp.awaitStack();
		assertNotNull(jmDNSService.jmdns);
		assertTrue(RtspServer.pid >= 0);
		airPlayerFindService svr = airPlayerFindService.getFindSvrHandle();
		String ip = svr.getIPInfo().getHostAddress();
		try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(ip, 6543)))
		{
			throw new AssertionError("UDP 6543 is not bound");
		} catch (BindException e)
		{
			// the app's UDP server holds it
		}
		assertEquals("mode 0: |" + svr.getMACNum() + "|" + ip + "|", ShadowLog.getLogsForTag("sthttpd").get(0).msg);
	}
}
