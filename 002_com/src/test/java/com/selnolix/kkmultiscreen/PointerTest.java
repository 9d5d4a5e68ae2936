package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointerTest {

    @Test
    public void mouseTouchAndSensorFramesReachTheFastInputDevice() throws Exception {
        Phone.waitForPort(8001);
        int before = Phone.device("vFastInput").length;
        try (Phone phone = new Phone("127.0.0.2")) {
            byte[] frames = {
                0, 7, 0x10, 4, 1, 0, 10, 0, 5, 0, 0, // mouse: move by +10, +5
                0, 7, 0x10, 4, 11, 0, 0, 0, 0, 0, 0, // mouse: left click
                0, 6, 0x10, 5, 0, 1, 1, (byte) 0xF4, 2, 0x58, // single touch at 500, 600
                0, 10, 0x10, 6, 0, 2, 0, 100, 0, (byte) 200, 1, 44, 1, (byte) 144, // two touches
                0, 8, 0x10, 11, 0, 1, 0, 2, 0, 3, (byte) 0xFF, (byte) 0xF6, // gravity sensor
            };
            phone.out.write(frames);
            // an alive frame after them goes to the packet handler, not to the device
            phone.send(0x1000);
            // the device is handed the frames as they came, in order
            Phone.idleUntil(() -> Arrays.equals(frames, Arrays.copyOfRange(Phone.device("vFastInput"), before, before + frames.length)), 10000);
            assertArrayEquals(new byte[] {0, 0, 0x40, 1}, phone.readFrame());
            assertEquals(before + frames.length, Phone.device("vFastInput").length);
        }
    }
}
