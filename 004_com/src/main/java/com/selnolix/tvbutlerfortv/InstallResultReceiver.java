/*
 * Broadcast receiver whose onReceive returns without reading the context or intent.
 */
package com.selnolix.tvbutlerfortv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallResultReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
