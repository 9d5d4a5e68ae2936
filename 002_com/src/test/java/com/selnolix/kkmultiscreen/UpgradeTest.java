package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String INSTALL = "com.selnolix.ACTION.SILENT_INSTALL";

    @Test
    public void newerVersionsAreDownloadedAndInstalledOneAfterAnother() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        // installed: the butler 2.1 (code 5)
        PackageInfo butler = new PackageInfo();
        butler.packageName = "com.selnolix.tvbutlerfortv";
        butler.versionName = "2.1";
        butler.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(butler);

        // the passport server (on this machine, where the setting points) and the download site
        byte[] renderer = "renderer 1.2".getBytes();
        byte[] suite = "multiscreen 1.1".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        // the app's own record first (it is installed last), the AirPlay receiver's download is missing,
        // the butler installed is newer by name, a record without a version code is left alone
        String list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><successful>yes</successful><total>5</total>"
                + "<serveraddr>" + site + "/apk</serveraddr>"
                + record(1, "多屏互动", "com.selnolix.kkmultiscreen", "1.1", "2", "KKMultiScreenTv.apk", suite.length)
                + record(2, "AirPlay", "com.selnolix.iosplayer", "2.0", "2", "iosPlayer.apk", 10)
                + record(3, "电视管家", "com.selnolix.tvbutlerfortv", "2.0.9", "9", "TvButlerForTv.apk", 10)
                + record(4, "DLNA", "com.selnolix.mediarenderer", "1.2", "3", "MediaRenderer.apk", renderer.length)
                + record(5, "游戏", "com.example.game", "1.0", "", "Game.apk", 10)
                + "</result>";
        serve(server, "/getmultiscreenversiontv", list.getBytes(StandardCharsets.UTF_8));
        serve(server, "/apk/MediaRenderer.apk", renderer);
        serve(server, "/apk/KKMultiScreenTv.apk", suite);
        server.start();
        StbHost.passportService(app, site);
        try {
            // the app asks the passport service 90 s after its start
            Phone.idleUntil(() -> UpdataDownload.getAppinfo().getRecords() != null, 120000);
            try (Phone phone = new Phone("127.0.0.2")) {
                phone.out.write(new byte[] {0, 0, 0x30, 7});
                assertArrayEquals(new byte[] {0, 0, 0x30, 8}, phone.readFrame());
            }
            Phone.idleUntil(() -> Host.broadcast(INSTALL) != null, 20000);
            assertEquals("com.selnolix.iosplayer", Host.broadcast("com.selnolix.ACTION.SILENT_UNINSTALL").getStringExtra("packagename"));
            File first = new File(app.getFilesDir(), "MediaRenderer.apk");
            assertEquals(first.getPath(), Host.broadcast(INSTALL).getStringExtra("FILE_NAME"));
            assertArrayEquals(renderer, Files.readAllBytes(first.toPath()));

            // the installer's answer starts the next install
            app.sendBroadcast(new Intent("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE")
                    .putExtra("PACKAGE_NAME", "com.selnolix.mediarenderer").putExtra("SILENT_INSTALL_RESULT", 1));
            File second = new File(app.getFilesDir(), "KKMultiScreenTv.apk");
            Phone.idleUntil(() -> second.getPath().equals(Host.broadcast(INSTALL).getStringExtra("FILE_NAME")), 5000);
            assertArrayEquals(suite, Files.readAllBytes(second.toPath()));
            // nothing else was installed
            assertEquals(Set.of(first.getPath(), second.getPath()), shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> INSTALL.equals(i.getAction())).map(i -> i.getStringExtra("FILE_NAME")).collect(Collectors.toSet()));
        } finally {
            server.stop(0);
        }
    }

    private static String record(int id, String name, String apk, String versionName, String versionCode, String file, int size) {
        return "<record><productid>" + id + "</productid><productname>" + name + "</productname><apkname>" + apk
                + "</apkname><versionName>" + versionName + "</versionName><versionCode>" + versionCode
                + "</versionCode><downloadurl>" + file + "</downloadurl><filesize>" + size
                + "</filesize><updatecontent>-</updatecontent><updatetime>2014-01-01</updatetime></record>";
    }

    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
