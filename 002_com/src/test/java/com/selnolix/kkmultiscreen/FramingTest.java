package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FramingTest {

    @Test
    public void aFrameSplitAcrossReadsIsJoinedAndABadLengthIsDropped() throws Exception {
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            phone.out.write(new byte[] {0, 0, 0x30});
            phone.out.flush();
            Thread.sleep(500);
            phone.out.write(new byte[] {3});
            byte[] platform = phone.readFrame();
            assertEquals(0x4203, Phone.cmd(platform));
            assertEquals(Build.HARDWARE, Phone.body(platform));

            // a head announcing more than 32 KB is dropped with its buffer; the session goes on
            phone.out.write(new byte[] {(byte) 0x90, 0, 0x10, 0});
            phone.out.flush();
            Thread.sleep(500);
            phone.out.write(new byte[] {0, 0, 0x10, 0});
            assertArrayEquals(new byte[] {0, 0, 0x40, 1}, phone.readFrame());
        }
    }
}
