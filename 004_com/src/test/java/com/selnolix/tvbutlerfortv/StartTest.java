package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ButlerHost {

	@Test
	public void wakesUpOnLaunchOrBootAndStaysResident() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		startedService(ReceiverService.class);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).get(0)
				instanceof PackageReceiver);
	}

	@Test
	public void servesFilesOnPort8086WhileResident() throws Exception {
		String path = file(app.getFilesDir(), "shared.txt", "电视").getPath();
		ServiceController<ReceiverService> resident =
				Robolectric.buildService(ReceiverService.class, startedService(ReceiverService.class)).create();
		try {
			assertEquals("电视", get("http://127.0.0.1:8086" + path));
			try {
				get("http://127.0.0.1:8086" + file(tmp.getRoot(), "private.txt", "x").getPath());
				fail("a file outside the shared folders was served");
			} catch (IOException expected) {
			}
		} finally {
			resident.destroy();
		}
		try {
			get("http://127.0.0.1:8086" + path);
			fail("still serving");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void showsTheInstallNoticeThenCloses() throws Exception {
		Intent notice = new Intent(app, InfoActivity.class).putExtra("name", "a/b/c.apk").putExtra("install", "install");
		Activity info = Robolectric.buildActivity(InfoActivity.class, notice).setup().get();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("c.apk安装完成", ((TextView) popup.getContentView()).getText().toString());
		await(() -> info.isFinishing());
	}

	@Test
	public void toleratesARelayWithoutItsExtras() throws Exception {
		assertTrue(relay(new Intent(RELAY)).isEmpty());
		List<byte[]> r = relay(new Intent(RELAY).putExtra("BulterPacket", packet(0x5000, 0x500E, null, null, "")));
		assertEquals(0x500F, cmd(r.get(0)));
		assertEquals("", sent(REPLY).getStringExtra("MoblieIP"));
		// no phone connected: an uninstall is not answered
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.foo")));
		idle();
		assertTrue(replies().isEmpty());
	}
}
