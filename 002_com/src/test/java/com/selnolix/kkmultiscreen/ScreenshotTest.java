package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    @Test
    public void screenIsCapturedAndServedOverHttp() throws Exception {
        try (Phone phone = StbHost.phone()) {
            phone.send(0x6200);
            JSONObject shot = new JSONObject(Phone.body(StbHost.await(0xE200)));
            assertEquals(0, shot.getInt("return"));
            URL url = new URL(shot.getString("img_url"));
            assertEquals(8086, url.getPort());
            assertEquals("/tmp/multiscreen/utility/print_screen.png", url.getPath());
            byte[] served = new URL("http://127.0.0.1:8086" + url.getPath()).openStream().readAllBytes();
            assertArrayEquals(Files.readAllBytes(new File(url.getPath()).toPath()), served);
        }
    }
}
