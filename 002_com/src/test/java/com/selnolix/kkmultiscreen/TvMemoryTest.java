package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TvMemoryTest.ProcessMemory.class)
public class TvMemoryTest {

    /** the system's account of a process's memory: 20 MB of private Dalvik pages */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 20480;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void memoryIsSummedUpAndBackgroundAppsAreListedAndClosedOnRequestOrAllAtOnce() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2048L << 20;
        memory.availMem = 512L << 20;
        shadowOf(am).setMemoryInfo(memory);
        ShadowStatFs.registerStats("/data", 100, 25, 25);
        PackageInfo xy = new PackageInfo();
        xy.packageName = "com.x.y";
        xy.applicationInfo = new ApplicationInfo();
        xy.applicationInfo.packageName = "com.x.y";
        xy.applicationInfo.nonLocalizedLabel = "XY";
        shadowOf(app.getPackageManager()).installPackage(xy);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("com.x.y", 4321, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));

        try (Phone phone = StbHost.phone()) {
            phone.send(0x6210);
            JSONObject summary = new JSONObject(Phone.body(StbHost.await(0xE210)));
            assertEquals(75, summary.getInt("mem_info"));
            assertEquals(75, summary.getInt("storage_info"));
            assertEquals(1536L << 20, summary.getLong("mem_used_size"));
            assertEquals(1, summary.getInt("app_size"));

            phone.send(0x6230);
            StbHost.await(0xE230);
            JSONObject listed = new JSONObject(Phone.body(StbHost.await(0x6231)));
            assertEquals("com.x.y", listed.getString("package_name"));
            assertEquals("XY", listed.getString("apk_name"));
            assertEquals(20L << 20, listed.getLong("size"));
            assertTrue(listed.getString("icon_url").endsWith("/tmp/multiscreen/utility/XY.png"));
            StbHost.await(0x6232);

            phone.send(0x6239);
            phone.send(0x623a, "{\"package_name\":\"com.x.y\"}".getBytes("UTF-8"));
            phone.send(0x623b);
            StbHost.await(0x623C);
            assertEquals("com.x.y", new JSONObject(Phone.body(StbHost.await(0x623D))).getString("package_name"));
            StbHost.await(0x623E);
            assertEquals("com.x.y", shadowOf(am).getBackgroundPackage());
            assertEquals("加速完成", Phone.toastText());

            phone.send(0x6211);
            assertEquals("{\"return\":0}", Phone.body(StbHost.await(0xE211)));
            assertEquals(20L << 20, new JSONObject(Phone.body(StbHost.await(0x6212))).getLong("mem_size"));
            Phone.idleUntil(() -> "一键加速完成".equals(Phone.toastText()), 5000);
        }
    }
}
