package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.Process;

import com.selnolix.manager.tool.TestActivity;
import com.selnolix.manager.tool.ToolUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ToolTestActivityTest {

    static boolean finished(int type) {
        return ShadowLog.getLogsForTag("qiwen/TestActivity").stream().anyMatch(log -> log.msg.equals("2-onScanFinishReceive" + type));
    }

    @Test
    public void testScreenScansEveryKindAndPutsItsPackageOnTheWhiteList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the system's view: this app's process runs, its package has sizes
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addPackage(pm.getInternalMutablePackageInfo(app.getPackageName()), new PackageStats(app.getPackageName()));

        Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(ToolUtils.getCleanFilter(app).startsWith("com.selnolix.qiwen,"));
        Phone.idleUntil(() -> finished(0) && finished(2) && finished(3), 10000);
        // the cache scan ends once no size came for 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(finished(1));
    }
}
