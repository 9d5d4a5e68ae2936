/*
 * Starts and supervises a set of network servers and routes incoming playback requests to the
 * player. A bound client sends an INNERMSG transaction with id 10009, which posts a staged setup
 * sequence to a private handler thread. That sequence starts the discovery service, a listen
 * thread that loads the native HTTP command object and then drains the shared queue, the RTSP
 * servers, the UDP server, and a timer that restarts RTSP when its pid is negative. Intents with
 * "KEY"/"DATA" extras are sorted by their text: pictures are shown at once, stream URLs and
 * commands are queued. onDestroy and the setup sequence coordinate through the service's own lock.
 */
package com.selnolix.iosplayer;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import app.Service.airPlayerFindService;

import com.selnolix.Control.jniInterface.IfastHttpCmd;
import com.selnolix.Control.jniInterface.simUdpServer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;

import util.log.CLog;
import util.rtsp.RtspServer;

public class iosPlayerService extends IntentService
{

	private final static int NOTIFY_FAKEPLAYER_ID = 0x53B;

	private static final String TAG = "iosPlayerService";
	private NotificationManager nm;
	private Notification notify;
	private PendingIntent pi;
	/**
	 * Each service instance starts its own HandlerThread here. The multi-second sleeps in the
	 * setup sequence therefore block that thread rather than the main thread, and onDestroy quits
	 * its looper.
	 */
	private Handler objHandler = newWorkerHandler();
	/**
	 * monitorTimer and destroyed are read and written only while holding the service's monitor.
	 * This lets a setup sequence that is already running see a completed onDestroy and skip
	 * creating a timer.
	 */
	private Timer monitorTimer = null;
	private boolean destroyed = false;

	private static Handler newWorkerHandler()
	{
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		return new Handler(thread.getLooper());
	}
	private MyBinder myBinder = new MyBinder();
	/**
	 * Both fields stay null until onCreate copies them from the application object. Producers in
	 * onHandleIntent and the consumer loop in ListenThread each synchronize on lock_obj before
	 * touching sendQue.
	 */
	public Queue<TransportData> sendQue = null;
	public Object lock_obj = null;

	public interface IEventHandle
	{
		void onHandle(String data);
	}

	public static class TransportData
	{
		public TransportData(String data, IEventHandle handle)
		{
			path = data;
			handleEvent = handle;
		}
		public String path;
		public IEventHandle handleEvent;
	}

	/**
	 * Handler attached to queued stream URLs and commands; it passes the queued text to the
	 * player's video message.
	 */
	public class videoEventHandle implements IEventHandle
	{

		@Override
		public void onHandle(String data) 
		{
			IMutiScreenPlayerHandler.getInstance(((iosPlayerMainApp) getApplication().getApplicationContext())).SendPlayVideoMsg(data);
		}

	}

	/**
	 * Each step waits 3 s after the previous one. checkNetWorkState can block for up to 7200
	 * one-second retries before the discovery service is obtained. The service thread is started
	 * only while it is in state NEW, so a repeated run does not restart it.
	 */
	private Runnable mTasksToBuildAirplayerSvr = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				airPlayerFindService svr = airPlayerFindService.getFindSvrHandle(checkNetWorkState());
				if (svr.getState() == Thread.State.NEW)
					svr.start();

				Thread.sleep(3000);

				ListenThread thread = new ListenThread();
				thread.start();

				Thread.sleep(3000);
				RtspServer mRtspServer = new RtspServer(iosPlayerService.this);
				mRtspServer.start();
				new util.net.RtspServer(iosPlayerService.this).start();
				
				Thread.sleep(3000);
				simUdpServer.startUdpServer(iosPlayerService.this.getApplicationContext());
				
				Thread.sleep(3000);
				// A repeated 10009 message cancels the previous timer, so only one monitor timer
				// runs at a time. After onDestroy, the destroyed flag stops a new timer from being
				// created.
				synchronized (iosPlayerService.this)
				{
					if (destroyed)
						return;
					if (monitorTimer != null)
						monitorTimer.cancel();
					monitorTimer = new Timer();
				}
				Timer timer = monitorTimer;
				// The first RTSP check runs after 1 s, then every 10 s. A TimerTask can be scheduled
				// only once, so each run of this sequence wraps Monitorer in a new one.
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						Monitorer.run();
					}
				}, 1000, 10000); 
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * This TimerTask is never scheduled itself; only the wrappers created in the setup sequence
	 * call its run().
	 */
	private TimerTask Monitorer = new TimerTask()
	{
		public void run()
		{
			try
			{
				// restart the RTSP server if it is not running
				if(RtspServer.pid<0)
				{
					RtspServer mRtspServer = new RtspServer(iosPlayerService.this);
					mRtspServer.start();
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};


	/**
	 * If loading the native object fails, the thread ends and nothing drains sendQue.
	 */
	private class ListenThread extends Thread
	{
		@Override
		public void run()
		{
			if (Load2StartHttpSo() == false)
			{
				return;
			}
			startRecvAndPlayEventLooper();
		}
	}

	public iosPlayerService()
	{
		super("iosPlayerService DataService");
	}

	public iosPlayerService(String name)
	{
		super(name);
		Log.d(TAG, "iosPlayerService DataService()");
	}
	/**
	 * The field is static, so the native object is created once per process and reused by later
	 * service instances.
	 */
	protected static IfastHttpCmd fos = null;

	public IfastHttpCmd getJniHandle()
	{
		return fos;
	}

	private boolean Load2StartHttpSo()
	{
		try
		{
			if (fos == null)
			{
				Log.e(TAG, "go to load Httpso 1:");

				fos = new IfastHttpCmd();
				Log.e(TAG, "go to start Httpso 2: ");
			}

			// 60 * 120 = 7200 one-second waits, about two hours, for discovery to report both an
			// IP and a MAC. If the IP is still null afterwards, getHostAddress throws, the
			// exception is caught, and the method returns false.
			int cnt = 60 * 120;
			while ((airPlayerFindService.getFindSvrHandle().getIPInfo() == null || airPlayerFindService.getFindSvrHandle()
					.getMacInfo() == null) && (--cnt >= 0))
			{
				Thread.sleep(1000);
			}

			String ipaddr = new String(airPlayerFindService.getFindSvrHandle().getIPInfo().getHostAddress());
			String macaddr = new String(airPlayerFindService.getFindSvrHandle().getMACNum().getBytes());

			String jnipara = new String("|" + macaddr + "|" + ipaddr + "|");
			fos.IfastHttpCmd(jnipara.getBytes(), 0);
			Log.e(TAG, "go to leave Httpso 3:");

		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void startRecvAndPlayEventLooper()
	{
		try
		{
			// isEmpty is checked without the lock, so poll may still return null if the queue
			// changed in between. The handler runs while lock_obj is held, so producers wait until
			// it returns. An exception from a handler is printed and skips the 200 ms sleep; only
			// an interrupted sleep ends the loop.
			while (true)
			{
				if(sendQue.isEmpty() == false)
				{
					try
					{
						synchronized(lock_obj)
						{
							TransportData data = sendQue.poll();
							if(data != null)
							{
								data.handleEvent.onHandle(data.path);
							}
						}
					} 
					catch (NoSuchElementException exception1)
					{
						exception1.printStackTrace();
						continue;
					} 
					catch (Exception e)
					{
						e.printStackTrace();
						continue;
					}
				}
				Thread.sleep(200);
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public void onCreate()
	{
		Log.d(TAG, "============> iosPlayerService onCreate");

		Context context = getApplicationContext();

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notify = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());

		Intent in = new Intent(this, iosPlayerService.class);

		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pi = PendingIntent.getService(this, 0, in, 0);
		PendingIntent contentIntent = PendingIntent.getService(this, 0, in, 0);
		notify.setLatestEventInfo(this, "", "", contentIntent);

		notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;

		// The queue and lock must be set before any intent is handled or the listen thread polls,
		// otherwise both would dereference null.
		sendQue = ((iosPlayerMainApp) this.getApplication()).sendQue;
		lock_obj = ((iosPlayerMainApp) this.getApplication()).lock_obj;

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{

		super.onStart(intent, startId);

	}

	@Override
	public IBinder onBind(Intent intent)
	{

		Log.i(TAG, "============> iosPlayerService.onBind.");
		// The service becomes foreground while a client is bound; onUnbind removes the
		// notification.
		startForeground(NOTIFY_FAKEPLAYER_ID, notify);
		if (null == myBinder)
			myBinder = new MyBinder();
		return myBinder;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i(TAG, "============> iosPlayerService.onUnbind");
		stopForeground(true);
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	@Override
	public void onRebind(Intent intent)
	{
		Log.i(TAG, "============> iosPlayerService.onRebind");
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "============> iosPlayerService.onDestroy");
		// These calls only drop a setup run that is still pending. A run already executing
		// continues, which is why the destroyed flag is set under the lock.
		objHandler.removeCallbacks(mTasksToBuildAirplayerSvr);
		objHandler.getLooper().quit();
		synchronized (this)
		{
			destroyed = true;
			if (monitorTimer != null)
				monitorTimer.cancel();
		}
		nm.cancelAll();
		super.onDestroy();
	}

	public class LocalBinder extends Binder
	{
		public iosPlayerService getService()
		{
			return iosPlayerService.this;
		}
	}

	public class MyBinder extends Binder
	{

		public iosPlayerService getService()
		{
			CLog.wLog(TAG, "getService.");
			return iosPlayerService.this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		{
			CLog.wLog(TAG, "onTransact");
			return handleTransactions(code, data, reply, flags);
		}

		/**
		 * Codes are boxed as Integer, but comparing them to the int code unboxes them, so ==
		 * compares values. OUTERMSG is only logged, and every code returns true.
		 */
		public boolean handleTransactions(int code, Parcel data, Parcel reply, int flags)
		{
			Integer OUTERMSG = 20001;
			Integer INNERMSG = 20002;

			CLog.wLog(TAG, "para code is: " + code);
			Integer size = data.dataSize();
			Integer pos = data.dataPosition();
			CLog.wLog(TAG, "handleTransactions data size: pos:" + size.toString() + " " + pos);

			if (code == OUTERMSG)
			{
				CLog.wLog(TAG, "MSG TYPE : OUTERMSG");
			} else if (code == INNERMSG)
			{
				CLog.wLog(TAG, "MSG TYPE : INNERMSG");

				// ServiceHelper writes the interface token "|", then the message id, then its text.
				data.enforceInterface("|");
				Integer recv = data.readInt();

				CLog.wLog(TAG, "MSG TYPE: INNERMSG  VAL:" + recv);

				switch (recv)
				{
				case 10009:
					CLog.wLog(TAG, "TOBUILD_AIRPLAYERSVR.......!");
					// Each 10009 message posts another run of the setup sequence after 1 s.
					objHandler.postDelayed(mTasksToBuildAirplayerSvr, 1000);
					break;

				default:
					CLog.wLog(TAG, "RECV ERROR MESSAGE!");
					break;
				}
			}
			return true;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// 3 is START_REDELIVER_INTENT. Without extras, super is not called, so the intent never
		// reaches onHandleIntent.
		int ret = 3;
		if ((intent != null) && (intent.getExtras() != null))
		{
			ret = super.onStartCommand(intent, ret, startId);
		}
		return ret;
	}

	private void showNotification()
	{
		// Sends message 10008 to the application handler with the service_start text under key
		// "MSGINFO:".
		Message msg = new Message();
		msg.what = (int) 10008;
		Bundle data = new Bundle();
		data.putString("MSGINFO:", this.getResources().getString(R.string.service_start));
		msg.setData(data);
		((iosPlayerMainApp) this.getApplicationContext()).mApplicationHandler.sendMessage(msg);
	}

	private int settingVolume = 0;
	private int defVolume = 25;

	private AudioManager mAudioManager = null;
	private int maxVolume = 0;

	/**
	 * A negative volume restores defVolume only if the last stream volume read back was 0.
	 * Otherwise the volume is scaled by two thirds of the stream maximum: with a maximum of 15,
	 * maxVolume is 10 and 0.5 gives 5. A scaled 0 becomes defVolume only when settingVolume is 0;
	 * in every other case the scaled value is applied.
	 */
	public void onHandleVolume(float volume)
	{
		if (mAudioManager == null)
		{
			mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		}
		if (maxVolume == 0)
		{
			maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			maxVolume = maxVolume * 2 / 3;
		}

		if (volume < 0)
		{

			if (settingVolume == 0)
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defVolume, 0);
			}
		} else
		{
			int sysVolume = (int) (maxVolume * volume);

			if (sysVolume == 0 && settingVolume != 0 && settingVolume != 25)
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysVolume, 0);
			} else if (sysVolume == 0 && settingVolume == 0)
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defVolume, 0);
			} else
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysVolume, 0);
			}

		}

		// The stream volume is read back after each call and drives the next call's zero checks.
		settingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		if (null == intent)
		{
			return;
		}
		
		long mil = Thread.currentThread().getId();

		Bundle bundle = intent.getExtras();
		String KEY = null;
		String DATA = null;
		if (null != bundle)
		{
			KEY = bundle.getString("KEY");
			DATA = new String(bundle.getByteArray("DATA"));
			Log.w(TAG, "onHandleIntent(Intent intent) run in thread is: " + mil + " KEY: " + KEY + " DATA: " + DATA);
		}


		if ((KEY.indexOf("airplayer") >= 0) && (null != DATA))
		{
			if (DATA.indexOf("/airplay") >= 0)
			{
				IMutiScreenPlayerHandler.getInstance((iosPlayerMainApp) getApplication().getApplicationContext()).SendPlayPicMsg(DATA);
			} 
			else if ((DATA.indexOf("http://") >= 0) || (DATA.indexOf("rtsp://") >= 0) || (DATA.indexOf("ftp://") >= 0))
			{
				synchronized(lock_obj)
				{
					TransportData data = new TransportData(DATA, new videoEventHandle());
					sendQue.add(data);
				}
			} 
			else if (DATA.indexOf("cmd:") >= 0)
			{
				Log.w(TAG, "cmd: " + DATA);

				// "stopped" resets the player immediately instead of being queued, so it takes
				// effect ahead of entries still waiting in sendQue.
				if (DATA.indexOf("stopped") >= 0)
				{
					IMutiScreenPlayerHandler.getInstance((iosPlayerMainApp) getApplication().getApplicationContext()).resetPlayer();
				}
				else 
				{
					synchronized(lock_obj)
					{
						TransportData data = new TransportData(DATA, new videoEventHandle());
						sendQue.add(data);
					}
				}
			}
		} 
		else if ((KEY.indexOf("checkplayer") >= 0) && (null != DATA))
		{
			IMutiScreenPlayerHandler.getInstance((iosPlayerMainApp) getApplication().getApplicationContext()).CheckPlayer();
		}
	}

	/**
	 * Returns 1 whenever Wi-Fi is enabled; otherwise it returns 1 for a wlan address or 2 for
	 * eth0. After 7200 failed checks spaced 1 s apart, it returns 0.
	 */
	private int checkNetWorkState()
	{
		int maxError = 120 * 60;
		while (maxError-- > 0)
		{
			int netType = 0;
			if (true == getWifiAddress())
			{
				netType = 1;
				return netType;
			}

			netType = getNetWorkType();
			if (netType != 0)
			{
				return netType;
			} else
			{
				System.out.println("can not get current ip,continue check network!! ");

				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns the type of the first non-loopback IPv4 address found, in enumeration order: an
	 * interface name containing "wlan" gives 1, one containing "eth0" gives 2. Any other interface
	 * is skipped.
	 */
	private int getNetWorkType()
	{

		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{

						if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
						{
							String inetAddressStr = inetAddress.getHostAddress().toString();
							System.out.println("getLocalIpAddress: " + inetAddressStr);

							if (intf.getName().indexOf("wlan") >= 0)
							{
								if (inetAddressStr.indexOf(":") > 0 || inetAddressStr.indexOf(".") > 0)
								{
									return 1;
								}
							} else if (intf.getName().indexOf("eth0") >= 0)
							{
								if (inetAddressStr.indexOf(":") > 0 || inetAddressStr.indexOf(".") > 0)
								{
									return 2;
								}
							}
						}

					}
				}
			}
		} catch (SocketException ex)
		{
			System.out.println("WifiPreference IpAddress " + ex.toString());
		}

		return 0;
	}

	/**
	 * Succeeds as soon as Wi-Fi is enabled; the connection and DHCP addresses are only printed,
	 * not checked.
	 */
	private boolean getWifiAddress()
	{
		boolean ret = false;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		if (!wifiManager.isWifiEnabled())
		{
			return false;
		}

		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		int ipAddress = wifiinfo.getIpAddress();
		int wifiIp = dhcpInfo.ipAddress;
		System.out.print(ipAddress + "    dhcp: " + wifiIp);
		ret = true;

		return ret;
	}
}
