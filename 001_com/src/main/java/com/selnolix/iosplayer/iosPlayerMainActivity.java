/*
 * Main activity that prepares a notification on create and sends the user to the home screen each
 * time it starts. When it stops, it posts the notification, and tapping that notification brings
 * the activity back. The back key reports to the service through the application and then
 * finishes.
 */
package com.selnolix.iosplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

public class iosPlayerMainActivity extends Activity {
	// 自定义通知参数
	PendingIntent pi;
	Notification notify;
	NotificationManager nm;
	public static boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		isInit = true;
		System.out.println("iosPlayerMainActivity onCreate");
		getApplicationContext();
		
		// 自定义通知
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The drawable id doubles as the notification id in notify and cancel, so both calls refer
		// to the same notification.
		notify = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		Intent intent = new Intent(this, iosPlayerMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		pi = PendingIntent.getActivity(this, 0, intent, 0);
		notify.setLatestEventInfo(this, "", "", pi);
		notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public void onStart() {
		super.onStart();
		// Launching home moves this activity to the background, which triggers onStop and posts
		// the notification.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);

	}

	public void finish() {
		super.finish();
		nm.cancel(R.drawable.ic_launcher);
	};

	protected void onDestroy() {
		super.onDestroy();
		nm.cancelAll();
	};

	protected void onStop() {
		super.onStop();
		nm.notify(R.drawable.ic_launcher, notify);

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			((iosPlayerMainApp)getApplicationContext()).SendDataToService(
				"iosPlayerMainActivity", new String("onKeyDown KeyEvent.KEYCODE_BACK").getBytes(), 1);
			finish();//主界面按下back也退出
			return true;
		}
		System.out.println("keyCode===   " + keyCode);
		return super.onKeyDown(keyCode, event);
	}
}
