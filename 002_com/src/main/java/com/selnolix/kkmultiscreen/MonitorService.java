package com.selnolix.kkmultiscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import util.log.CLog;

/**
 * Sticky guard service, run in the :kkmultiscreenGuard process, whose Application start skips the
 * multiscreen start-up.
 */
public class MonitorService extends Service {
	private static final String LOG_TAG = "MonitorService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CLog.eLog(LOG_TAG, LOG_TAG + " onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY: the system restarts the guard after a kill, possibly with a null intent.
		return START_STICKY;
	}
}
