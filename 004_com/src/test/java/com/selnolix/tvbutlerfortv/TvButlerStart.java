package com.selnolix.tvbutlerfortv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.selnolix.passport.service.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * README's start of the TV butler under Robolectric, run with -Dtest=TvButlerStart: the launcher
 * (or 002's watchdog) starts MainActivity, Android creates the services the app starts and hands
 * the passport binder, 002 relays one phone packet, and the phone fetches the app list over 8086.
 */
@RunWith(RobolectricTestRunner.class)
public class TvButlerStart extends ButlerHost {

	@Test
	public void start() throws Exception {
		System.out.println("application: " + app.getClass().getName());
		System.out.println("MainActivity finishing: " + Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
		ServiceController<ReceiverService> resident =
				Robolectric.buildService(ReceiverService.class, startedService(ReceiverService.class)).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.selnolix.passport.service.USERINFO_SERVICE").setPackage("com.selnolix.passport"),
				new ComponentName("com.selnolix.passport", "Passport"), new UserInfo.Stub() {
					public String GetPassportId() {
						return System.getProperty("passport", "guest");
					}
				});
		try {
			for (byte[] reply : relay(packet(0x5000, 0x500E, null, null, ""))) {
				System.out.printf("reply 0x%04X: %s%n", cmd(reply), text(reply, 6));
			}
			for (byte[] reply : relay(packet(0x5000, 0x5003, null, null, ""))) {
				System.out.printf("reply 0x%04X: %s%n", cmd(reply), text(reply, 6));
			}
			String list = app.getFilesDir() + "/post.xml";
			System.out.println("GET http://127.0.0.1:8086" + list + " -> " + get("http://127.0.0.1:8086" + list));
		} finally {
			resident.destroy();
		}
	}
}
