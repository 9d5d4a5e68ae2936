package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    @Test
    public void fileOnTheTvIsServedOnPort8086() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "served.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("from the TV".getBytes());
        }
        Phone.waitForPort(8086);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8086" + file.getAbsolutePath()).openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertEquals("from the TV", new String(in.readAllBytes()));
        }
    }
}
