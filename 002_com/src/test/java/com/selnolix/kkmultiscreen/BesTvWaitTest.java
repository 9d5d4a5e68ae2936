package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.online.auth.BesTVAuthService;
import com.selnolix.IntelligentControl.ioop.specificOp.BestvOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BesTvWaitTest {

    /** on boards other than the 6a80 the wait for the BesTV sign-in holds no main thread */
    @Test
    public void waitsForTheSignInOffTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(KKMutiScreenTvApp.BESTV_V1),
                new ComponentName(KKMutiScreenTvApp.BESTV_V1, "AuthService"), new BesTVAuthService());
        Phone.idleUntil(() -> KKMutiScreenTvApp.mApp.sysManager != null, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        long start = System.currentTimeMillis();
        BestvOp op = new BestvOp(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 2500);
        try {
            // the user signs in meanwhile
            System.setProperty("bestv.userid", "bestv00067890");
            Host.await(() -> "bestv00067890".equals(op.best_useid), 10000);
        } finally {
            System.clearProperty("bestv.userid");
        }
    }
}
