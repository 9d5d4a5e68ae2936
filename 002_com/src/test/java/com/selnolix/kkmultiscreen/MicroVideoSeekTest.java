package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MicroVideoSeekTest {

    /** whether the app broadcast playerseek with these extras */
    static boolean seekSent(Application app, int seekTo, int pressStatus) {
        for (Intent it : shadowOf(app).getBroadcastIntents()) {
            if ("com.selnolix.MultiScreeenPlayer.playerseek".equals(it.getAction())
                    && it.getIntExtra("seekto", 0) == seekTo && it.getIntExtra("pressStatus", 0) == pressStatus) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forwardAndBackwardKeysBroadcastPlayerSeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        try (Phone phone = new Phone("127.0.0.2")) {
            // forward, press status 0 from the phone, which the TV counts from 1
            phone.send(0x200B, 0, 0, 0, 0);
            Phone.idleUntil(() -> Phone.deliverStartedServices() == null && seekSent(app, -1, 1), 10000);
            // backward, press status 1
            phone.send(0x200C, 0, 0, 0, 1);
            Phone.idleUntil(() -> Phone.deliverStartedServices() == null && seekSent(app, -2, 2), 10000);
        }
    }
}
