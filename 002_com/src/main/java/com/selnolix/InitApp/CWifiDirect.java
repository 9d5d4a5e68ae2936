/*
 * Manages Wi-Fi Direct (P2P) for the app object passed in. The constructor runs Init, which looks
 * up WifiManager and WifiP2pManager, builds a filter for four P2P broadcasts, opens a channel on
 * the app's main looper, then registers a WiFiDirectBroadcastReceiver and starts a discovery
 * thread. openWifiDirect and closeWifiDirect switch P2P on or off through the enableP2p and
 * disableP2p methods, found by reflection, and set isWifiP2pEnabled, which the discovery thread
 * checks before calling discoverPeers. registerWifiDirect first unregisters any receiver it
 * registered earlier, so this object keeps at most one registered. Public entry points other than
 * Init return early below API 14.
 */
package com.selnolix.InitApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.WiFiDirectBroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CWifiDirect {
	/**
	 * The app object serves as the Context for system services, receiver registration and the
	 * channel, and it is also handed to the receiver.
	 */
	private KKMutiScreenTvApp action = null;

	private WifiManager mWifiManager = null;

	private final IntentFilter intentFilter = new IntentFilter();
	private WifiP2pManager.Channel channel = null;
	private WifiP2pManager p2p_manager = null;
	private BroadcastReceiver wifiDirectReceiver = null;

	/**
	 * Set true only after an enableP2p call through reflection returns without an exception, and
	 * false after disableP2p; the discovery thread reads it.
	 */
	public boolean isWifiP2pEnabled = false;
	/**
	 * This field and usedLooper hold the last context and looper passed to
	 * openWifiDirectBroadcastReceiver, so repeating the same pair does not rebuild the channel.
	 */
	private Context usedContext = null;
	private Looper usedLooper = null;

	/**
	 * Non-null while a discovery thread exists; the thread clears it in its own finally block.
	 */
	public Thread wifiDirectTread = null;

	private static final String TAG = "CWifiDirect";

	public CWifiDirect(KKMutiScreenTvApp context) {
		action = context;
		Init();
	}

	public int Init() {

		action.getApplicationContext();
		mWifiManager = (WifiManager) action
						.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager == null) {
			isWifiP2pEnabled = false;
		} else {
			mWifiManager.isWifiEnabled();
		}

		intentFilter
		.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		intentFilter
		.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		intentFilter
		.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		intentFilter
		.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

		p2p_manager = (WifiP2pManager) action
						.getSystemService(Context.WIFI_P2P_SERVICE);
		if (p2p_manager != null) {
			// The channel is bound to the main looper, so P2P callbacks are delivered there, and
			// no channel listener is given.
			channel = p2p_manager.initialize(
			(Context) action.getApplicationContext(),
			(Looper) action.getMainLooper(), null);
		}

		// Passing null for both arguments takes the default path, which here registers the
		// receiver because the channel already exists.
		openWifiDirectBroadcastReceiver(null, null);

		return 0;
	}

	/**
	 * With a new looper and context it rebuilds the channel on them and re-registers; with no
	 * channel it builds one on the main looper; with null arguments and a live channel it just
	 * re-registers. In every case it then starts discovery.
	 */
	public void openWifiDirectBroadcastReceiver(Looper runLoop, Context context) {
		// Build.VERSION.SDK is parsed as a string; WifiP2pManager first appeared in API 14.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 14) {
			Log.e("CWifiDirect", "android.os.Build.VERSION.SDK < 14");
			return;
		}

		if ((runLoop != null) && (context != null)) {
			if ((usedContext != context) || (runLoop != usedLooper)) {
				usedContext = context;
				usedLooper = runLoop;

				if (channel != null) {
					channel = null;
				}

				if (p2p_manager != null) {
					channel = p2p_manager.initialize(usedContext, usedLooper,
									null);
				}

				registerWifiDirect();
			}

		}

		if (channel == null) {
			if (p2p_manager != null) {
				channel = p2p_manager.initialize(
						(Context) action.getApplicationContext(),
						(Looper) action.getMainLooper(), null);
			}
			// Runs even if p2p_manager is null, in which case registerWifiDirect only logs and
			// registers nothing.
			registerWifiDirect();
		}

		if ((runLoop == null) && (context == null) && (channel != null)
		&& (p2p_manager != null)) {
			registerWifiDirect();
		}
		startWifiDirectSearchTread();
	}

	public void startWifiDirectSearchTread() {
		if ((wifiDirectTread != null) || (wifiDirectTread != null) ) {
			return;
		}

		wifiDirectTread = new Thread() {
			public void run() {
				try {
					// If P2P has not been enabled, the thread ends at once without searching;
					// results of discoverPeers arrive later through the listener, not in this
					// thread.
					if (isWifiP2pEnabled) {
						p2p_manager.discoverPeers(channel,
								new WifiP2pManager.ActionListener() {

							@Override
							public void onSuccess() {
								Log.e("CWifiDirect", "discoverPeers onSuccess ......");
							}

							@Override
							public void onFailure(int reasonCode) {
								Log.e("CWifiDirect", "discoverPeers onFailure ...... "
										+ reasonCode);
							}
						});
					}
				} catch (Exception e) {
					Log.e("CWifiDirect", "discover wifi direct dev Tread1 Exception quit......"
							+ e.getMessage());
				} finally {
					Log.e("CWifiDirect", "discover wifi direct dev Tread1 normal quit......");
					// Clearing the field lets a later startWifiDirectSearchTread call start a
					// fresh thread.
					wifiDirectTread = null;
				}
			}
		};

		wifiDirectTread.start();
	}

	public void registerWifiDirect() {
		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 14) {
			return;
		}
		// The old receiver is dropped first, so repeated calls never leave two receivers
		// registered.
		unregisterWifiDirectReceiver();

		if ((p2p_manager != null) && (channel != null)) {
			wifiDirectReceiver = new WiFiDirectBroadcastReceiver(p2p_manager,
			channel, action);
		} else {
			Log.e("CWifiDirect", "p2p_manager != null && channel != null");
		}

		if ((wifiDirectReceiver != null) && (intentFilter != null)) {
			action.registerReceiver(wifiDirectReceiver, intentFilter);
		} else {
			Log.e("CWifiDirect", "wifiDirectReceiver != null && intentFilter != null");
		}
	}

	public void unregisterWifiDirectReceiver() {
		if (wifiDirectReceiver != null) {
			action.unregisterReceiver(wifiDirectReceiver);
			wifiDirectReceiver = null;
		}
	}

	public void openWifiDirect() {
		Log.e("CWifiDirect", "openWifiDirect()");

		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 14) {
			return;
		}

		if (p2p_manager == null) {
			return;
		}

		// enableP2p is hidden API, so it is looked up by reflection
		Class<WifiP2pManager> c = (Class<WifiP2pManager>) p2p_manager.getClass();
		Method m = null;
		try {
			// getDeclaredMethod looks only at the runtime class of p2p_manager; if the method is
			// not declared there, m stays null and only a log line follows.
			m = c.getDeclaredMethod("enableP2p",
					new Class[] { WifiP2pManager.Channel.class });
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		try {
			if (m != null) {
				m.invoke(p2p_manager, new Object[] { channel });
				// The flag changes only when invoke returns normally; any exception leaves it
				// unchanged.
				isWifiP2pEnabled = true;
			} else {
				Log.v("CWifiDirect", "not find method enableP2p");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeWifiDirect() {
		Log.e("CWifiDirect", "closeWifiDirect()");

		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 14) {
			return;
		}

		if (p2p_manager == null) {
			return;
		}

		Class<WifiP2pManager> c = (Class<WifiP2pManager>) p2p_manager.getClass();
		Method m = null;
		try {
			m = c.getDeclaredMethod("disableP2p",
					new Class[] { WifiP2pManager.Channel.class });
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		try {
			if (m != null) {
				m.invoke(p2p_manager, new Object[] { channel });
				isWifiP2pEnabled = false;
			} else {
				Log.v("CWifiDirect", "not find method disableP2p");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
