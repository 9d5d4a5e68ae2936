package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.iflytek.showcome.IRemoteCallBack;
import com.iflytek.showcome.IRemoteInterface;
import com.selnolix.passport.service.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends ButlerHost {

	/** Android's part: hands the outside service's binder to whoever binds its action. */
	void bound(String action, String pkg, IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(pkg),
				new ComponentName(pkg, pkg + ".Service"), binder);
	}

	/** The set-top-box voice service, as a test's fake. */
	static class SetTopBox extends IRemoteInterface.Stub {
		public void registerAsyncInvoke(int id, IRemoteCallBack callBack) {
		}

		public void unregisterAsyncInvoke(int id) {
		}

		public void asyncInvokeRemoteFunction(int id, int funcId, Bundle params) {
		}

		public String invokeRemoteFuncForResult(int funcId, Bundle params) {
			if (funcId == 11000) {
				return "{\"result\":[{\"province\":\"广东\",\"city\":\"深圳\",\"sp\":\"电信\",\"ir\":\"i\",\"input\":\"hdmi\"}]}";
			}
			return funcId == 10003 && "CCTV-1".equals(params.getString("param1")) ? "1" : "0";
		}
	}

	@Test
	public void answersTheDeviceInformation() throws Exception {
		byte[] r = relay(packet(0x5000, 0x500E, null, null, "")).get(0);
		assertEquals(0x500F, cmd(r));
		String info = text(r, 6);
		assertTrue(info, info.matches("<deviceinfo><name>.+</name><cpu>.*</cpu><memery>\\d+ kB</memery>.*"));
		assertTrue(info, info.contains("<apknum>1</apknum>"));
		assertTrue(info, info.endsWith("<serialnumber>" + Build.SERIAL + "</serialnumber></deviceinfo>"));
		assertTrue(read(new File(app.getFilesDir(), "post.xml")).contains("<pkgname>com.selnolix.tvbutlerfortv</pkgname>"));
	}

	@Test
	public void answersThePassportIdAndPushesALogin() throws Exception {
		bound("com.selnolix.passport.service.USERINFO_SERVICE", "com.selnolix.passport", new UserInfo.Stub() {
			public String GetPassportId() {
				return "用户";
			}
		});
		byte[] r = relay(packet(0x5000, 0x5003, null, null, "")).get(0);
		assertEquals(0x5004, cmd(r));
		assertEquals("用户", text(r, 6));

		app.sendBroadcast(new Intent("com.selnolix.passport.USERLOGIN").putExtra("status", "login").putExtra("passport", "p2"));
		// a login broadcast without its status is ignored
		app.sendBroadcast(new Intent("com.selnolix.passport.USERLOGIN").putExtra("passport", "p3"));
		idle();
		List<byte[]> pushed = replies();
		assertEquals(1, pushed.size());
		assertEquals("p2", text(pushed.get(0), 6));
	}

	@Test
	public void answersTheSetTopBoxInformationAndChangesChannel() throws Exception {
		// the voice service not there: an empty list
		assertEquals("<stbinfo></stbinfo>", text(relay(packet(0x6000, 0x6001, null, null, "")).get(0), 6));

		bound("com.iflytek.showcome.TV_SERVICE", "com.iflytek.showcome", new SetTopBox());
		byte[] r = relay(packet(0x6000, 0x6001, null, null, "")).get(0);
		assertEquals(0x6002, cmd(r));
		assertEquals("<stbinfo><province>广东</province><city>深圳</city><operator>电信</operator></stbinfo>", text(r, 6));

		r = relay(packet(0x6000, 0x6003, 0, null, "CCTV-1")).get(0);
		assertEquals(0x6004, cmd(r));
		assertEquals(1, decode.getOperType(r));
		assertEquals(0, decode.getOperType(relay(packet(0x6000, 0x6003, 0, null, "none")).get(0)));
	}

	@Test
	public void addsAndDeletesRecordings() throws Exception {
		String order = "<starttime>100</starttime><endtime>200</endtime><channelname>C</channelname>"
				+ "<progname>P</progname><progno>3</progno>";
		byte[] add = packet(0x6000, 0x6005, null, null, order);
		byte[] r = relay(add).get(0);
		assertEquals(0x6007, cmd(r));
		assertEquals(1, decode.getOperType(r));
		assertTrue(Arrays.equals(Arrays.copyOfRange(add, 4, add.length), Arrays.copyOfRange(r, 10, r.length)));
		assertEquals(3, decode.getOperType(relay(add).get(0)));
		assertEquals(2, decode.getOperType(relay(packet(0x6000, 0x6005, null, null,
				order.replace("<progno>3", "<progno>4").replace(">100<", ">150<").replace(">200<", ">250<"))).get(0)));

		byte[] del = packet(0x6000, 0x6006, null, null, "<starttime>100</starttime><progno>3</progno>");
		assertEquals(1, decode.getOperType(relay(del).get(0)));
		assertEquals(0, decode.getOperType(relay(del).get(0)));
	}
}
