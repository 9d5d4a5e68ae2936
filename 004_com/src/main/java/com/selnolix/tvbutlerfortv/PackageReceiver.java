/*
 * Routes broadcasts by their action string. The packet-receiver action starts PacketService with
 * the broadcast's extras. The login, silent-install-complete and package-removed actions are
 * matched but lead to no further work.
 */
package com.selnolix.tvbutlerfortv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReceiver extends BroadcastReceiver {
	
	String RECEIVER_ACTION = "com.selnolix.TvButlerForTv.PacketReceiver";
	String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	String SELNOLIX_PASSACTION = "com.selnolix.passport.USERLOGIN";
	String INSTALL_COMPELTE = "com.selnolix.ACTION.SILENT_INSTALL_COMPLETE";
	String UNINSTALL_COMPELTE = "android.intent.action.PACKAGE_REMOVED";

	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(RECEIVER_ACTION)) {
			Intent mIntent = new Intent(context, PacketService.class);
			// putExtras(intent) copies all of the broadcast's extras onto the service intent, so
			// PacketService reads the same keys the broadcast carried.
			mIntent.putExtras(intent);
			context.startService(mIntent);
			
		} else if (intent.getAction().equals(SELNOLIX_PASSACTION)) {
			String status = intent.getStringExtra("status");
			if(status.equals("login")){
			}

		} else if(intent.getAction().equals(INSTALL_COMPELTE)){
			
		} else if(intent.getAction().equals(UNINSTALL_COMPELTE)){
		}
	}

}
