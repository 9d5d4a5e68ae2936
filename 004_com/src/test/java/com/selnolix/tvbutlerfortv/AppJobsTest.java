package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.message.service.MessageDataForBroadcast;
import com.selnolix.tvbutlerfortv.packet.PacketAssistance;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends ButlerHost {
	static final String INSTALL = "com.selnolix.ACTION.SILENT_INSTALL";

	/** Android's part: com.foo, labelled Foo, installed with a launcher activity. */
	void installFoo() throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.foo";
		pi.versionCode = 2;
		pi.versionName = "2.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = "com.foo";
		pi.applicationInfo.nonLocalizedLabel = "Foo";
		pi.applicationInfo.sourceDir = file(tmp.getRoot(), "foo.apk", "apk").getPath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName("com.foo", "com.foo.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	String toast() {
		Toast shown = ShadowToast.getLatestToast();
		return shown == null ? null : ((TextView) shown.getView().findViewById(R.id.TextViewInfo)).getText().toString();
	}

	List<String> installs() {
		List<String> files = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (INSTALL.equals(i.getAction())) files.add(i.getStringExtra("FILE_NAME"));
		}
		return files;
	}

	@Test
	public void listsUninstallableAppsUsbApksAndUpdates() throws Exception {
		installFoo();
		byte[] r = relay(packet(0x5000, 0x5001, 3, null, "")).get(0);
		assertEquals(0x5002, cmd(r));
		assertEquals(3, decode.getOperType(r));
		assertEquals(app.getFilesDir() + "/uninstallpost.xml", text(r, 10));
		String list = read(new File(text(r, 10)));
		assertTrue(list, list.contains("<pkgName>com.foo</pkgName><displayName>Foo</displayName><pkgSize>3</pkgSize>"
				+ "<versionCode>2</versionCode><versionName>2.0</versionName><iconLink>" + app.getFilesDir() + "/com.foo.png"));
		assertFalse(list, list.contains("<pkgName>com.selnolix.tvbutlerfortv<"));

		// usb.apk: aapt's package of a manifest alone (com.usb.demo, label UsbDemo)
		File usb = tmp.newFolder("usb", "sda1");
		try (InputStream apk = getClass().getResourceAsStream("/usb.apk")) {
			Files.copy(apk, new File(usb, "demo.apk").toPath());
		}
		System.setProperty("kk.storage.root", usb.getParent());
		r = relay(packet(0x5000, 0x5001, 2, null, "")).get(0);
		list = read(new File(text(r, 10)));
		assertTrue(list, list.contains("<pkgName>com.usb.demo</pkgName><displayName>UsbDemo</displayName>"));
		assertTrue(list, list.contains("<installStatus>0</installStatus><apkpath>" + usb + "/demo.apk</apkpath>"));

		// the upgrade server, reached through the standard proxy setting that points at this machine
		String site = serve();
		served.put("/KKINTEF/KKMOBILE/tvassistant/getappupgradeinfo", ("<succeed>true</succeed><total>1</total>"
				+ "<record><appid>9</appid><pkgname>com.foo</pkgname><appname>Foo</appname><versionCode>3</versionCode>"
				+ "<downloadurl>" + site + "/foo3.apk</downloadurl></record>").getBytes(StandardCharsets.UTF_8));
		assertTrue(text(updates(site), 10).startsWith("<apkinfo><apk><id>9</id><pkgName>com.foo</pkgName><displayName>Foo</displayName>"));
		assertTrue(posted.get(0).contains("sign=418178fe0f52c362165661b615322df5"));
		assertTrue(posted.get(0).contains("<package>com.foo</package><versionName>2.0</versionName><versionCode>2</versionCode>"));
		// the server out of reach: no updates
		assertEquals("<apkinfo></apkinfo>", text(updates("http://127.0.0.1:1"), 10));
	}

	/** Asks for updates, the upgrade server's host reached through the proxy setting at site. */
	byte[] updates(String site) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", site.substring(site.lastIndexOf(':') + 1));
		try {
			return relay(packet(0x5000, 0x5001, 1, null, "")).get(0);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void installsAnApkFromAUrl() throws Exception {
		String site = serve();
		served.put("/a.apk", "APK".getBytes(StandardCharsets.UTF_8));
		// a broken URL kills the download thread; the next install must still run
		relay(packet(0x5000, 0x500A, 1, null, "Bad##http://"));
		await(() -> "Bad开始下载".equals(toast()));
		await(() -> !PacketAssistance.isDownLoad);

		relay(packet(0x5000, 0x500A, 1, null, "App##" + site + "/a.apk"));
		Intent install = await(() -> sent(INSTALL));
		idle();
		File apk = new File(install.getStringExtra("FILE_NAME"));
		assertEquals(new File(app.getFilesDir(), "a.apk"), apk);
		assertEquals("APK", read(apk));
		List<byte[]> r = replies();
		assertEquals(0x500D, cmd(r.get(0)));
		assertEquals("1", text(r.get(0), 6));
		assertEquals("App开始下载", toast());

		// the system installer's answer
		app.sendBroadcast(new Intent("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE"));
		idle();
		r = replies();
		assertEquals(0x500C, cmd(r.get(0)));
		assertEquals(1, decode.getOperType(r.get(0)));
		assertEquals("App安装完成", toast());
		assertFalse(apk.exists());
	}

	@Test
	public void toastsAndAnswersAFailedDownload() throws Exception {
		String site = serve();
		relay(packet(0x5000, 0x500A, 2, null, "App##" + site + "/missing.apk"));
		await(() -> "App下载失败".equals(toast()));
		byte[] r = await(() -> sent(REPLY)).getByteArrayExtra("BulterPacket");
		assertEquals(0x500C, cmd(r));
		assertEquals(3, decode.getOperType(r));
	}

	@Test
	public void uninstallsAndLaunchesAnApp() throws Exception {
		installFoo();
		relay(packet(0x5000, 0x500B, 1, null, "Foo##com.foo"));
		assertEquals("com.foo", sent("com.selnolix.ACTION.SILENT_UNINSTALL").getStringExtra("packagename"));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.foo")));
		idle();
		byte[] r = replies().get(0);
		assertEquals(0x500C, cmd(r));
		assertEquals(2, decode.getOperType(r));
		assertEquals("Foo卸载完成", toast());

		relay(packet(0x5000, 0x500B, 2, null, "Foo##com.foo"));
		assertEquals("com.foo.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadsAndInstallsPushedAppsOneAfterAnother() throws Exception {
		String site = serve();
		served.put("/b.apk", "B".getBytes(StandardCharsets.UTF_8));
		served.put("/c.apk", "C".getBytes(StandardCharsets.UTF_8));
		// another installed app, which lacks the suite's signature permission, gets nothing installed
		served.put("/a.apk", "A".getBytes(StandardCharsets.UTF_8));
		push(otherApp(), "A##" + site + "/a.apk");
		push("B##" + site + "/b.apk");
		await(() -> installs().size() == 1);
		app.sendBroadcast(new Intent("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE"));
		await(() -> !PacketAssistance.isDownLoad);
		push("C##" + site + "/c.apk");
		await(() -> installs().size() == 2);
		app.sendBroadcast(new Intent("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE"));
		await(() -> !PacketAssistance.isDownLoad);
		assertEquals(app.getFilesDir() + "/b.apk", installs().get(0));
		assertEquals(app.getFilesDir() + "/c.apk", installs().get(1));
		assertEquals(2, installs().size());
	}

	/** The message app's push of an app to install (business 2600). */
	void push(String link) {
		push(app, link);
	}

	void push(Context sender, String link) {
		MessageDataForBroadcast m = new MessageDataForBroadcast();
		m.SetMesgBussinessId(2600);
		m.SetMesgLinkUrl(link);
		sender.sendBroadcast(new Intent("com.selnolix.message.APP_MSG").putExtra("MessageData", m));
		idle();
	}
}
