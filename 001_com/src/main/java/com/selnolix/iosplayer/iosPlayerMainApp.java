/*
 * Application subclass that, in each process whose name lacks "Monitor", waits on a background
 * thread for a usable network and then starts iosPlayerService through a ServiceHelper. It also
 * registers a receiver that forwards a "checkplayer" payload to the service every minute. A second
 * receiver compares the address cached by airPlayerFindService with a fresh interface lookup, and
 * on a mismatch shuts down mDNS and exits the process. Static state (mAppContext, isAppStart) is
 * set in onCreate and read by the receivers and helpers, so onCreate must run before
 * ToStartSerives or SendDataToService. The start, broadcast and activity wrappers switch to the
 * AsUser variants with UserHandle.CURRENT when isMutiUser is true.
 */
package com.selnolix.iosplayer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.widget.Toast;

import app.Service.airPlayerFindService;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.http.conn.util.InetAddressUtils;

/*
 * This program is Application for get the network state.
 * And by getting network state,we create/start/stop/close the airTunesServer.
 * 
 */

public class iosPlayerMainApp extends Application {
	private static final String TAG = iosPlayerMainApp.class.getSimpleName();
	/**
	 * When true, the three wrappers below address UserHandle.CURRENT; platName is only written to
	 * the log.
	 */
	private static boolean isMutiUser = false;
	private static String platName = "";
	/**
	 * Static guard so framework start and receiver registration in onCreate happen once while this
	 * class stays loaded.
	 */
	private static boolean isAppStart = false;
	/**
	 * Read by the static MyBroadcastReceiver, which casts it to iosPlayerMainApp, so it must be
	 * assigned before the first time tick arrives.
	 */
	private static Context mAppContext = null;
	
	/**
	 * Hotspot state codes; getWifiApState falls back to 4 (WIFI_AP_STATE_FAILED) when the
	 * reflective call throws.
	 */
	public static final int  WIFI_AP_STATE_DISABLING  = 0;
	public static final int  WIFI_AP_STATE_DISABLED  = 1;
	public static final int  WIFI_AP_STATE_ENABLING  = 2;
	public static final int  WIFI_AP_STATE_ENABLED  = 3;
	public static final int  WIFI_AP_STATE_FAILED  = 4;
	private static final String METHOD_GET_WIFI_AP_STATE = "getWifiApState";
	/**
	 * Caches the reflected Method by name so getMethod runs only on the first getWifiApState call.
	 */
	private static final Map<String, Method> methodMap = new HashMap<String, Method>();
	public  static int wifi_ap_state = -1;
	
    /**
     * Assigned by createFileCache to the app files directory plus "/airplayer".
     */
    private String SAVE_PAHT;			//Cache file path.
    
	/**
	 * Created by ToStartSerives(1); SendDataToService dereferences it, so that call must have
	 * happened first.
	 */
	private ServiceHelper mainHandle = null;
	private MyBroadcastReceiver receiver = null;
	public static final String ackAction = "andriod.tv.network.ack";
	public static final String rspAction = "andriod.tv.network.rsp";
	public Queue<iosPlayerService.TransportData> sendQue = new LinkedList<iosPlayerService.TransportData>();
	public Object lock_obj = new Object();
	
	@SuppressLint("NewApi")
	public void startService(Context cnt, Intent intent) {
		Log.i("---------", "platName,isMutiUser: " + platName + " "+ isMutiUser);
		if (isMutiUser) {
			cnt.startServiceAsUser(intent, UserHandle.CURRENT);
		} else {
			cnt.startService(intent);
		}
	}
	
	@SuppressLint("NewApi")
	public void sendBroadcast(Context cnt, Intent intent) {
		if (isMutiUser) {
			cnt.sendBroadcastAsUser(intent, UserHandle.CURRENT);
		} else {
			cnt.sendBroadcast(intent);
		}
	}
	
	@SuppressLint("NewApi")
	public void startActivity(Context cnt, Intent intent) {
		Log.i("---------.", "platName,isMutiUser: " + platName + " "+ isMutiUser);
		if (isMutiUser) {
			cnt.startActivityAsUser(intent, UserHandle.CURRENT);
		} else {
			cnt.startActivity(intent);
		}
	}

	/**
	 * Work runs on a new thread because isOpenNetwork can block for a long time in sleeps; the
	 * method returns 0 at once, whatever the outcome.
	 */
	public int initAppFramework() {
		Thread initTread = new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					createFileCache();
					boolean bnetwork = isOpenNetwork();
					if (bnetwork) {
						setPriority(Thread.MAX_PRIORITY);
						android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
						// Reached only when isOpenNetwork returned true; if it gives up, this path
						// never starts the service.
						ToStartSerives(1);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					interrupt();
				}
			}
		};
		initTread.start();
		
		return 0;
	}
    ///create cache file for server.
	private void createFileCache() {
        SAVE_PAHT = getApplicationContext().getFilesDir().getAbsolutePath()
                + "/airplayer";

        File file = new File(SAVE_PAHT);
        
        Log.i(TAG, "createFileCache: " + SAVE_PAHT + " "+ isMutiUser);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories; its boolean result is ignored.
            file.mkdirs(); 
        }
    }
	//Called when the application is starting, before any other application objects have been created.
	@Override
	public void onCreate() {
		super.onCreate();
		
		initMTAConfig();
		
		//start air service
		if (!isAppStart) {
			isAppStart = true;
			mAppContext = getApplicationContext();
			
			// Both calls lower the calling thread to background priority; the second names the
			// thread id explicitly.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if (getCurProcessName(mAppContext).indexOf("Monitor")<0){
				initAppFramework();
				// ACTION_TIME_TICK is sent once a minute and is delivered only to receivers
				// registered in code, which is why it is registered here.
				IntentFilter filter   = new IntentFilter( Intent.ACTION_TIME_TICK );
		        receiver = new MyBroadcastReceiver();
		        registerReceiver( receiver, filter );
				IntentFilter mFilter = new IntentFilter();
				// Every connectivity change runs mReceiver, which may exit the process.
				mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(mReceiver, mFilter);          
			}
		}
	}
	/**
	 * Scans the running processes for one whose pid equals ours and returns its name, or null when
	 * none matches.
	 */
	private String getCurProcessName(Context context) {
	    int pid = android.os.Process.myPid();
	    ActivityManager mActivityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
	            .getRunningAppProcesses()) {
	        if (appProcess.pid == pid) {
	            return appProcess.processName;
	        }
	    }
	    return null;
	}
	//Unregisters the receivers and kills the process.
    @SuppressWarnings("deprecation")
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.e(TAG, "---onTerminate---");
        // Both receivers are registered together in onCreate, so checking receiver alone covers
        // mReceiver as well.
        if(receiver != null){
        	unregisterReceiver( receiver );
        	unregisterReceiver(mReceiver);
        	receiver = null;
         	mReceiver = null;
         }
        
        // Ends the process outright; mReceiver calls onTerminate directly to use this exit path
        // when the IP changes.
        System.exit(0);
	}

	//Start the airplayer service.
	public void ToStartSerives(int ServiceId) {

		Log.e(TAG, "ToStartSerives type:  " + ServiceId);
		// Only id 1 is handled; any other id does nothing.
		if (ServiceId == 1) {
			Intent i = new Intent(mAppContext, iosPlayerService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The helper is given the service intent and id, then message 10009 with a text
			// payload is passed to it.
			mainHandle = new ServiceHelper(mAppContext, i, ServiceId);
			MsgDef.MsgInner msg = new MsgDef.MsgInner(
					10009, new String("open airplayer service!"));
			mainHandle.SendInnerMsgToService(msg);
		} 
	}

	public void ToStopServices() {
		Log.e(TAG, "ToStopServices");
		Intent i = new Intent(mAppContext, iosPlayerService.class);
		stopService(i);   
	}

	public void ToRegisterReceiver() {
		Log.e(TAG, "ToRegisterReceiver");
	}

	public void ToSendInnerMsgToService(String str, int type) {
		Log.e(TAG, "ToSendInnerMsgToService");
	}

	public void ToSendMsgToService(Intent intent) {
	}

	/**
	 * Packs KEY and DATA into the intent extras; the time-tick receiver, for example, sends KEY
	 * "checkplayer" with the bytes of the same string.
	 */
	public void SendDataToService(String KEY,byte []byData,int ServiceId) {
		if (ServiceId == 1) {
			Intent intnet = new Intent(mAppContext, iosPlayerService.class);
			Bundle extras = new Bundle();
			extras.putString("KEY", KEY);
			extras.putByteArray("DATA", byData);
			intnet.putExtras(extras);
			mainHandle.SendDataToService(intnet);
		}
	}
	
	/**
	 * write file To /data/data/com.[apk_name]/file/file_name
	 * @param filename
	 * @param content		
	 */
	public void writeInternalStoragePrivate(String filename, byte[] content) {
		try {
			// MODE_PRIVATE replaces any existing file of that name and keeps it private to this
			// app.
			FileOutputStream fos = openFileOutput(filename,
					Context.MODE_PRIVATE);
			fos.write(content);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*monitor the net whether connect ok.*/ 
	private boolean isOpenNetwork() {
		// Flag is never changed, so the method returns true on the first pass that reaches the
		// return and false only when the loop runs out.
		boolean Flag = true;
		// 30 * 10000 gives 300000 passes; every pass sleeps at least 2 s, so false comes only
		// after about 600000 s (nearly seven days).
		int loopsize = 30 *10000;
		while (loopsize-- > 0) {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager.getActiveNetworkInfo() != null) {
				// An active network that is not available is retried every 2 s.
				if (!connManager.getActiveNetworkInfo().isAvailable()) {
					SystemClock.sleep(2 * 1000);
					Log.e( "iosPlayerMainApp", "isOpenNetwork() sleep(2000) ");
					continue;
				}
			} else {
				// With no active network, each pass first waits 6 s and then checks Wi-Fi
				// directly.
				SystemClock.sleep(3 * 2000);
				Log.e( "iosPlayerMainApp", "isOpenNetwork() sleep(6000) ");
				NetworkInfo wifiNetworkInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					Log.e( "iosPlayerMainApp", "wifiNetworkInfo.getState() == State.CONNECTED");
					InetAddress Address1 = airPlayerFindService.getFindSvrHandle().getIPInfo();
					if (Address1 == null || Address1.getHostAddress().equals("255.255.255.255")) {

						Log.e( "iosPlayerMainApp", "InetAddress1: "
								+ Address1);
						SystemClock.sleep(3 * 2000);
						continue;
					}
				} else if (!isApExist()) {
					continue;
				}
			}
			return Flag;
		}
		return false;
	}
	
	/**
	 * Calls WifiManager.getWifiApState by reflection and returns its raw int, which matches the
	 * constants above.
	 */
	public int getWifiApState()
	{ 
		int teemp;
		try {
			Method method = methodMap.get(METHOD_GET_WIFI_AP_STATE);
			if (method == null) {
				method = WifiManager.class.getMethod(METHOD_GET_WIFI_AP_STATE);
				methodMap.put(METHOD_GET_WIFI_AP_STATE, method);
			}
			teemp = (Integer) method.invoke(getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		} catch (Exception e) {
			Log.e( "iosPlayerMainActivity", "Cannot get WiFi AP state " + e.getMessage());
			teemp = 4;
		}
		return teemp;
	} 
	
	/**
	 * Returns true at the first non-loopback address on an interface whose name contains "wlan"
	 * and whose text has ':' or '.' past index 0, so IPv4 and IPv6 both count; a SocketException
	 * yields false.
	 */
	public boolean isApExist() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress= inetAddress.getHostAddress().toString();
						Log.e( "getLocalIpAddress: ", ipaddress);
						if (intf.getName().indexOf("wlan") >= 0) {
							if (ipaddress.indexOf(":") > 0 || ipaddress.indexOf(".") > 0) {
								return true;
							}
						}
					}
				}
			}
		} catch (SocketException ex) {

			Log.e( "WifiPreference IpAddress", ex.toString());
		}
		return false;
	}
		
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d(TAG,"network had change.............");
				try{
					// With no cached address on the find service, nothing is compared and the
					// change is ignored.
					if( airPlayerFindService.getFindSvrHandle().getIPInfo() != null){
						String aheadIP = airPlayerFindService.getFindSvrHandle().getIPInfo().getHostAddress();
						Log.d(TAG,"aheadIP " + aheadIP);
						InetAddress back = getNoCacheIPInfo();
						String backIP 	= back == null ? null : back.getHostAddress();
						Log.d(TAG,"backIP " + backIP);
						if(backIP == null || !aheadIP.equals(backIP)){
							Log.d(TAG,"network had change new ,onTerminate()");	
							if( airPlayerFindService.getFindSvrHandle().getDnsHandle() != null){
								airPlayerFindService.getFindSvrHandle().getDnsHandle().shutDownMDns();
							}
							onTerminate();   
						}
					}
				}catch( Exception e ){
					e.printStackTrace();
				}
			}
		}
	};

    /*Shows message 10008 as a toast, at most once every 3 seconds.*/
	public Handler mApplicationHandler = new Handler() {
		// The gap is measured from the previous message of any kind, and lastTime moves on even
		// for dropped ones: messages at 0, 2 and 4 s show only the first, since each gap is 2 s.
		long nowTime = -1;
		long lastTime = -1;
		public void handleMessage(Message msg) {
			if (nowTime == -1)
			
			{
				nowTime = System.currentTimeMillis();
				lastTime = nowTime;
			} else {
				nowTime = System.currentTimeMillis();
	
				if (nowTime - lastTime < 3000) {
					lastTime = nowTime;
					return;
				}
				lastTime = nowTime;
			}
	 
			synchronized (this) {
				
				if ( msg.what == 10008)
				{
					// The key includes the trailing colon; texts of two characters or fewer show
					// no toast.
					String str = msg.getData().getString("MSGINFO:");
					if ( str != null && str.length() > 2)
					{
						Toast.makeText(mAppContext, str, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		}

	};
		
	/**
	 * Static, so it reaches the application only through mAppContext.
	 */
	static public class MyBroadcastReceiver extends BroadcastReceiver {

		public enum PlayerState {
			PLAY_STATUS_ERROR, PLAY_STATUS_PLAY, PLAY_STATUS_STOP,
			PLAY_STATUS_PAUSE, PLAY_STATUS_SEEK, PLAY_STATUS_EXIT,
			PLAY_STATUS_RESUME, PLAY_STATUS_SYNC,PLAY_STATUS_RESUMEPLAY,PLAY_STATUS_SWITCH_PLAYER,PLAY_STATUS_NUM
		};
	

        /*check the Player process alive?You can test the service alive or process alive.*/
		@Override
		public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"MyBroadcastReceiver onReceive..........");
			try {
				((iosPlayerMainApp) mAppContext)
						.SendDataToService("checkplayer",new String("checkplayer").getBytes(),1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

  /*
   * Get the current IP directly from the network interfaces.
   */
	private InetAddress getNoCacheIPInfo() {
    try {
        WifiManager wifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        int NetworkType;
        if (wifi.isWifiEnabled())  NetworkType = 1;
        else  NetworkType = 2;

        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();

            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();

                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address( inetAddress.getHostAddress())) {
                    String ipaddress= inetAddress.getHostAddress().toString();
                    System.out.println("getLocalIpAddress: "+ ipaddress + " NetworkType: " + NetworkType);

                    if (intf.getName().indexOf("wlan") >= 0 && NetworkType == 1) {
                        if (ipaddress.indexOf(":") > 0 || ipaddress.indexOf(".") > 0) {
                            return inetAddress;
                        }
                    }

                    if (intf.getName().indexOf("eth0") >= 0 && NetworkType == 2) {
                        if (ipaddress.indexOf(":") > 0 || ipaddress.indexOf(".") > 0) {
                            return inetAddress;
                        }
                    }

                }
            }
        }
    } catch (SocketException ex) {
        System.out.println("WifiPreference IpAddress" + ex.toString());
    }

    return null;
    } 
    
    private void initMTAConfig() {

		// 打开自动捕获通过sendException主动上报的开关
		StatConfig.setAutoExceptionCaught(true);

		// Smart reporting is turned off and the send strategy is INSTANT, so each event is
		// reported as soon as it is logged.
		StatConfig.setEnableSmartReporting(false);

		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
	}
}
