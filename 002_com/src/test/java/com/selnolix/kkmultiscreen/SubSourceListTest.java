package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;

import com.selnolix.kkmultiscreen.platform.Platform_80x;
import com.selnolix.kkmultiscreen.platform.Platform_90x;
import com.selnolix.kkmultiscreen.platform.Platform_Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubSourceListTest {

    @Test
    public void mstarPlatformsSendTheThirteenSourcesTheirHeaderAnnounces() {
        for (Platform_Interface mstar : new Platform_Interface[] {new Platform_80x(), new Platform_90x()}) {
            assertArrayEquals(new byte[] {0, 13, 0x42, 2, 0, 1, 2, 3, 4, 16, 17, 18, 23, 24, 25, 28, 34}, mstar.getSubSrcList());
        }
    }
}
