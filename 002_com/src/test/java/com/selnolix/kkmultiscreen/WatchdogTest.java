package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {

    @Test
    public void stoppedCompanionsAreStartedAndTheAirPlayServiceOnceItsPortIsFree() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        // installed, not running: the renderer, the butler and the AirPlay receiver, whose port 8080 is
        // taken at the watchdog's first look for it (30 s after the start)
        install(app, "com.selnolix.mediarenderer", 1);
        install(app, "com.selnolix.tvbutlerfortv", 31531);
        install(app, "com.selnolix.iosplayer", 1);
        String airplay = "com.selnolix.iosplayer.iosPlayerService";
        Set<String> started = new HashSet<String>();
        try (ServerSocket taken = new ServerSocket(8080, 5, InetAddress.getByName(PlatformCheck.getPlatform().getLocalIpAddress(app)))) {
            // the renderer and the butler are started at the watchdog's next round, every 60 s
            Phone.idleUntil(() -> {
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(i.getComponent().getClassName());
                }
                return started.contains("com.selnolix.mediarenderer.activity.StartupActivity")
                        && started.contains("com.selnolix.tvbutlerfortv.MainActivity")
                        && System.currentTimeMillis() - start > 35000;
            }, 70000);
            assertFalse(startedServices(app, started).contains(airplay));
        }
        // the port free, the next look starts the AirPlay service
        Phone.idleUntil(() -> startedServices(app, started).contains(airplay), 70000);
    }

    private static void install(KKMutiScreenTvApp app, String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Set<String> startedServices(KKMutiScreenTvApp app, Set<String> seen) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) {
                seen.add(i.getComponent().getClassName());
            }
        }
        return seen;
    }
}
