package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvezo.ott.online.auth.BesTVAuthService;
import com.selnolix.InitApp.CInitAppSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = BesTvAuthTest.Tv6a80.class)
public class BesTvAuthTest {

    /**
     * The host: an MStar 6a80 board with the BesTV app installed, whose auth service (signed in as
     * bestv00012345) Android hands to whoever binds it.
     */
    public static class Tv6a80 extends KKMutiScreenTvApp {
        @Override
        public void onCreate() {
            ShadowBuild.setHardware("mstar6a80");
            PackageInfo bestv = new PackageInfo();
            bestv.packageName = BESTV_V1;
            shadowOf(getPackageManager()).installPackage(bestv);
            System.setProperty("bestv.userid", "bestv00012345");
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(BESTV_V1),
                    new ComponentName(BESTV_V1, "AuthService"), new BesTVAuthService());
            super.onCreate();
        }
    }

    @Test
    public void accountOfTheBesTvAppIsCheckedAtStartAndHandedToThePhone() throws Exception {
        try (Phone phone = StbHost.phone()) {
            Phone.idleUntil(() -> CInitAppSys.best != null && CInitAppSys.best.loginData != null, 10000);
            assertEquals("bestv00012345", CInitAppSys.best.best_useid);
            phone.send(0x3000);
            // Android hands the start of DataService, which the relay asks for, to the running one
            Host.await(() -> StbHost.frames.stream().anyMatch(frame -> Phone.cmd(frame) == 0x4200), 10000);
            assertTrue(Phone.body(StbHost.await(0x4200)).endsWith("bestv00012345"));
        }
    }
}
