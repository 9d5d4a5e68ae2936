package com.selnolix.tvbutlerfortv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The butler's resident service, started with the application: while it runs, the file server
 * (TvButlerApplication.StartHttpd, port 8086) serves the lists, icons and files the phone fetches.
 */
public class ReceiverService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		((TvButlerApplication) getApplication()).StartHttpd();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((TvButlerApplication) getApplication()).StopHttpd();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
