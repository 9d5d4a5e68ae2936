package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.selnolix.familycontrolcenter.FloatWindowLayout;
import com.selnolix.familycontrolcenter.infraredSmartControl.UsbInfraredSmartCtrlManager;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class StbButtonTest {

    static List<View> buttons(Context app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream()
                .filter(v -> v instanceof FloatWindowLayout).collect(Collectors.toList());
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Phone.idleUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    @Test
    public void buttonShowsOverTheSettingsScreenOnTheBoxSourceAndItsMenuKeyClosesIt() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        // the TV's middleware (the addon) gives the current source; a dongle is plugged in
        ShadowSystemProperties.override("ro.build.version.addon", "1.0");
        UsbInfraredSmartCtrlManager.currentDevice = 1;
        try (Phone phone = StbHost.phone()) {
            StbHost.cat(app).SetSettingInfo("HDMI", -1, 7);
            phone.send(0x6104, "{\"ss\":\"HDMI\"}".getBytes("UTF-8"));
            // no task list yet, then the settings screen in front with no box chosen: no button
            idle(2500);
            ActivityManager.RunningTaskInfo settings = new ActivityManager.RunningTaskInfo();
            settings.topActivity = new ComponentName("com.selnolix.tvsettings", "com.selnolix.tvsettings.RootActivity");
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(settings));
            idle(2500);
            assertTrue(buttons(app).isEmpty());

            phone.send(0x6102, (StbSetupTest.setup(3, -100).replace("\"B1\"", "\"B2\"")).getBytes("UTF-8"));
            StbHost.await(0xE102);
            Phone.idleUntil(() -> buttons(app).size() == 1, 5000);
            View button = buttons(app).get(0);
            assertTrue(button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
            assertEquals(0, buttons(app).size());
        }
    }
}
