package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TvLiveServerTest {

    @Test
    public void thePlatformsServerIsCopiedToBinAndStarted() throws Exception {
        // the TV is a HiSilicon board; then Android starts the app
        ShadowBuild.setHardware("hs_v600");
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();

        File bin = app.getDir("bin", Context.MODE_PRIVATE);
        File ran = new File(bin, "tvliveserver.log");
        Phone.idleUntil(ran::exists, 20000);
        try (InputStream asset = app.getAssets().open("tvliveserver_hisi")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(bin, "tvliveserver").toPath()));
        }
        assertEquals("tvliveserver_hisi started\n", new String(Files.readAllBytes(ran.toPath())));
    }
}
