package com.selnolix.iosplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.Service.airPlayerFindService;
import util.rtsp.RtspServer;

/**
 * The host's part of running the receiver, as Android would do it on an Ethernet box (Wi-Fi off):
 * it creates iosPlayerService and hands its binder to the app's bindService, delivers the intents
 * the app starts the service with, and plays the players' part on the state broadcast. All else is
 * the app's own start. The app starts once per process, so each test class runs in a JVM of its own.
 */
public class ReceiverApp extends iosPlayerMainApp
{
	static final String PLAY_CMD = "com.selnolix.multiscreen.tvplayer.ACTION_BROADCAST_MSTVPLAYER_PLAYCMD";
	static iosPlayerService service;
	static volatile Integer exitStatus;
	private static volatile boolean terminating;

	static
	{
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(java.security.Permission perm)
			{
			}

			public void checkExit(int status)
			{
				if (terminating)
				{
					exitStatus = status;
					throw new SecurityException("System.exit(" + status + ")");
				}
			}
		});
	}

	@Override
	public void onCreate()
	{
		((WifiManager) getSystemService(WIFI_SERVICE)).setWifiEnabled(false);
		service = Robolectric.buildService(iosPlayerService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, iosPlayerService.class), service.onBind(null));
		super.onCreate();
	}

	/**
	 * Android never calls onTerminate on a device; this host calls it at the end of each test. The
	 * app's onTerminate ends the process with System.exit, which is trapped so the test JVM lives on.
	 */
	@Override
	public void onTerminate()
	{
		terminating = true;
		try
		{
			super.onTerminate();
		} catch (SecurityException e)
		{
		} finally
		{
			terminating = false;
		}
	}

	/** Runs the main looper until the service has run its build task (the servers are up). */
	public static void awaitStack() throws Exception
	{
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return RtspServer.pid >= 0;
		}, 60);
		// The build task runs on the service's own looper; idle() returns once the task has ended.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if ("iosPlayerService".equals(looper.getThread().getName()))
				shadowOf(looper).idle();
	}

	/** What a sender's AirPlay side hands the receiver: text to UDP 6543 on its address. */
	static void sendUdp(String text) throws Exception
	{
		InetAddress ip = airPlayerFindService.getFindSvrHandle().getIPInfo();
		try (DatagramSocket s = new DatagramSocket())
		{
			s.send(new DatagramPacket(text.getBytes(), text.length(), ip, 6543));
		}
	}

	/**
	 * Android's part of startService: delivers the intents the app starts until one with extras
	 * (this host also lists the bind request, which has none), waiting up to 10 s.
	 */
	static Intent deliverNextIntent() throws Exception
	{
		final Intent[] next = new Intent[1];
		await(() -> {
			while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			{
				service.onStartCommand(next[0], 0, 1);
				if (next[0].getExtras() != null)
				{
					return true;
				}
			}
			return false;
		}, 10);
		return next[0];
	}

	/** A sender pushes text to UDP 6543; returns the activity the app starts for it. */
	static Intent push(String text) throws Exception
	{
		sendUdp(text);
		deliverNextIntent();
		return nextActivity();
	}

	/** The players' part: a state broadcast, delivered on the main looper. */
	static void reportState(PlayerInterface.PlayState state, int pos, int duration, String url)
	{
		PlayStateData data = new PlayStateData();
		data.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
		data.state = state;
		data.pos = pos;
		data.duration = duration;
		data.fileURL = url;
		new PlayerInterface(RuntimeEnvironment.getApplication()).sendData(data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The PlayCMD ordinals of the command broadcasts sent so far, with their positions. */
	static List<String> playCommands()
	{
		List<String> cmds = new ArrayList<String>();
		for (Intent i : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
		{
			if (PLAY_CMD.equals(i.getAction()))
			{
				cmds.add(i.getIntExtra("PlayCMD", -1) + "@" + i.getIntExtra("Position", -1));
			}
		}
		return cmds;
	}

	/** The next activity the app started, waiting up to 10 s. */
	static Intent nextActivity() throws Exception
	{
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10);
		return next[0];
	}

	/** Polls cond every 100 ms, for at most seconds; true if it held. */
	public static boolean await(Callable<Boolean> cond, int seconds) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			if (cond.call())
			{
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
