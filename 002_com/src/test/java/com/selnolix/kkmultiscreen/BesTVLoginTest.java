package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.lanvezo.ott.online.auth.BesTVAuthService;
import com.lanvezo.ott.provider.UserProfileProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BesTVLoginTest {

    @Test
    public void loginIsAnsweredWithTheUserIdFromTheAuthServiceAndFromTheProvider() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        // a 6a80 board with BesTV v1.8, whose sign-in service knows the user
        ShadowBuild.setHardware("6a80");
        System.setProperty("bestv.userid", "bestv-user-0001");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(KKMutiScreenTvApp.BESTV_V1),
                new ComponentName(KKMutiScreenTvApp.BESTV_V1, "AuthService"), new BesTVAuthService());
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            // no auth yet at start: the first login binds the service, a later one is answered
            byte[] ack = null;
            for (int i = 0; i < 10 && ack == null; i++) {
                phone.out.write(new byte[] {0, 0, 0x30, 0});
                ack = Host.frame(phone, 1000);
            }
            assertNotNull("no login answer", ack);
            // [length][0x4200][flag 1, little-endian][user id]
            assertArrayEquals(new byte[] {0, 19, 0x42, 0, 1, 0, 0, 0}, Arrays.copyOf(ack, 8));
            assertEquals("bestv-user-0001", new String(ack, 8, ack.length - 8));

            // BesTV v2.0 keeps the user in its provider
            ShadowSystemProperties.override("BesTV.Version", "v2.0");
            System.setProperty("bestv.userid", "bestv-user-0002");
            Robolectric.setupContentProvider(UserProfileProvider.class, "com.lanvezo.ott.provider.user");
            phone.out.write(new byte[] {0, 0, 0x30, 0});
            ack = Host.frame(phone, 5000);
            assertEquals(0x4200, Phone.cmd(ack));
            assertEquals("bestv-user-0002", new String(ack, 8, ack.length - 8));
        }
    }
}
