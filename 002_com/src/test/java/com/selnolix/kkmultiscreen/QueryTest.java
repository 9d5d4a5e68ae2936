package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    @Test
    public void capabilityAndIdentityQueriesAreAnswered() throws Exception {
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            // the five queries in one write
            phone.out.write(new byte[] {0, 0, 0x30, 2, 0, 0, 0x30, 3, 0, 0, 0x30, 4, 0, 0, 0x42, 7, 0, 0, 0x20, 0x0A});

            byte[] business = phone.readFrame();
            assertEquals(0x4201, Phone.cmd(business));
            assertEquals("1111101100000001", Phone.body(business));

            byte[] platform = phone.readFrame();
            assertEquals(0x4203, Phone.cmd(platform));
            assertEquals(Build.HARDWARE, Phone.body(platform));

            byte[] system = phone.readFrame();
            assertEquals(0x4204, Phone.cmd(system));
            assertEquals("1.0/1/" + Build.ID + "/" + Build.VERSION.INCREMENTAL + "/", Phone.body(system));

            byte[] player = phone.readFrame();
            assertEquals(0x4208, Phone.cmd(player));
            JSONObject json = new JSONObject(Phone.body(player));
            assertEquals(1, json.getInt("player"));
            assertEquals("mircoeyeshot", json.getString("modules"));
            assertEquals("v1.0", json.getString("version"));

            // the external sources of travelling mode, one ordinal each (AV YPbPr VGA HDMI HDMI2 HDMI3)
            assertArrayEquals(new byte[] {0, 6, 0x42, 2, 2, 3, 4, 5, 6, 7}, phone.readFrame());
            assertEquals(PlatformCheck.PLATFORM_SELNOLIX_MIDDLEWARE, PlatformCheck.CheckPlatform());
        }
    }
}
