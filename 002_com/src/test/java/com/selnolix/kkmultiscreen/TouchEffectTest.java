package com.selnolix.kkmultiscreen;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchEffectTest {

    @Test
    public void phoneTurnsTheTouchEffectOnAndOff() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            phone.send(0x1007);
            Phone.idleUntil(() -> Settings.System.getInt(cr, "show_touches", -1) == 1, 10000);
            phone.send(0x1008);
            Phone.idleUntil(() -> Settings.System.getInt(cr, "show_touches", -1) == 0, 10000);
        }
    }
}
