package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

// a TV's screen
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ManagerTest {

    @Test
    public void managerShowsTheInstallStateAndEachRowInstallsItsOwnApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the renderer is installed, the butler and the AirPlay receiver are not
        PackageInfo renderer = new PackageInfo();
        renderer.packageName = "com.selnolix.mediarenderer";
        shadowOf(app.getPackageManager()).installPackage(renderer);
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = manager.listApp;

        // rows 0..6: the companions' rows offer an install unless installed
        assertEquals(7, list.getChildCount());
        assertEquals(app.getString(R.string.app_butler), ((TextView) list.getChildAt(3).findViewById(R.id.appname)).getText());
        String[] offered = new String[7];
        for (int row = 0; row < 7; row++) {
            offered[row] = ((Button) list.getChildAt(row).findViewById(R.id.installbut)).getText().toString();
        }
        assertArrayEquals(new String[] {"", "", "", "安装", "", "", "安装"}, offered);

        // the installed renderer's button installs nothing; the butler's and the AirPlay's theirs
        list.getChildAt(5).findViewById(R.id.installbut).performClick();
        assertNull(shadowOf(manager).getNextStartedActivity());
        list.getChildAt(3).findViewById(R.id.installbut).performClick();
        assertInstallerOpened(manager, "TvButlerForTv.apk");
        list.getChildAt(6).findViewById(R.id.installbut).performClick();
        assertInstallerOpened(manager, "iosPlayer.apk");

        // Enter on the list installs the row chosen
        list.performItemClick(list.getChildAt(3), 3, 3);
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertInstallerOpened(manager, "TvButlerForTv.apk");
    }

    private static void assertInstallerOpened(ManagerActivity manager, String apk) throws Exception {
        Intent view = shadowOf(manager).getNextStartedActivity();
        File copy = new File(manager.getFilesDir(), apk);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(copy), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
        try (InputStream asset = manager.getAssets().open(apk)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void installScreenShowsTheNetworkAndTheQrCodeOfThePhoneAppDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the TV is on Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);

        InstallActivity screen = Robolectric.buildActivity(InstallActivity.class).setup().get();
        NetAssist net = new NetAssist(screen);
        assertEquals(app.getString(R.string.wificonnect), text(screen, R.id.netstat));
        assertEquals("SSID:" + wifiManager.getConnectionInfo().getSSID(), text(screen, R.id.ssid));
        assertEquals(app.getString(R.string.tv_ip) + PlatformCheck.getPlatform().getLocalIpAddress(app), text(screen, R.id.ip));
        assertEquals(net.getDownLoadStr(), text(screen, R.id.url));

        assertEquals(net.getDownLoadStr() + "?" + net.getNetString(), LauncherTest.qrText((ImageView) screen.findViewById(R.id.inbar)));
    }

    private static String text(InstallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
