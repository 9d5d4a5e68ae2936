/*
 * A broadcast receiver whose onReceive only logs the context it was called with; it starts
 * nothing, and RunSysCheck always returns 0.
 */
package com.selnolix.kkmultiscreen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KKMutiScreenTvBootReceiverBootReceiver extends BroadcastReceiver
{

	private PendingIntent mAlarmSender;
	private static final String TAG = "KKMutiScreenTvBootReceiverBootReceiver";
	public static KKMutiScreenTvBootReceiverBootReceiver autoStart = null;

	@Override
	public void onReceive( Context context, Intent intent )
	{
		Log.e( TAG, TAG + " onReceive context: " + context.toString() );
	}
	
	public int RunSysCheck( Context cnt )
	{
		return 0;
	}
	
}
