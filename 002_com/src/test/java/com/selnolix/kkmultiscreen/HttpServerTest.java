package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    /** the phone opens the install screen's download page, which the first start copies into files/, and its app link */
    @Test
    public void phoneAppDownloadPageIsServedOnPort8086() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Phone.idleUntil(() -> ShadowLog.getLogsForTag("superskysyncapk").size() == 4, 10000);
        for (String name : new String[] {"MultiScreen.apk", "index.html", "i1.png", "web.jpg"}) {
            assertTrue(name, new File(app.getFilesDir(), name).isFile());
        }
        Phone.waitForPort(8086);
        URL page = new URL(new NetAssist(app).getDownLoadStr());
        assertEquals(8086, page.getPort());
        // the phone on this machine asks over loopback, for which the server looks up no client name
        String local = "http://127.0.0.1:8086" + page.getPath();
        assertTrue(new String(get(local)).contains("<a href=\"MultiScreen.apk\">"));
        try (InputStream apk = app.getAssets().open("MultiScreen.apk")) {
            assertArrayEquals(apk.readAllBytes(), get(local.replace("index.html", "MultiScreen.apk")));
        }
        // the app's other private files are not shared
        File prefs = new File(app.getFilesDir().getParentFile(), "shared_prefs/settings.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), "<map/>".getBytes());
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:8086" + prefs.getPath()).openConnection();
        assertEquals(403, other.getResponseCode());
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
