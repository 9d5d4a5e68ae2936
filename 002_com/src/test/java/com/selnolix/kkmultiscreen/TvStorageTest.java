package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class TvStorageTest {

    /** an installed app whose cache holds cache bytes */
    static PackageInfo install(ShadowPackageManager pm, String name, String label, long cache) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.nonLocalizedLabel = label;
        app.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cache;
        pm.addPackage(app, stats);
        return app;
    }

    @Test
    public void junkIsFoundAndCleanedAndTheWhiteListAndBootAppsAreManagedAndSearchOpens() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        ShadowPackageManager pm = shadowOf(packages);
        pm.addPackage(pm.getInternalMutablePackageInfo(app.getPackageName()), new PackageStats(app.getPackageName()));
        install(pm, "com.a.b", "AB", 20000);
        PackageInfo cd = install(pm, "com.c.d", "CD", 100);
        ResolveInfo onBoot = new ResolveInfo();
        onBoot.activityInfo = new ActivityInfo();
        onBoot.activityInfo.packageName = "com.c.d";
        onBoot.activityInfo.name = "com.c.d.OnBoot";
        onBoot.activityInfo.applicationInfo = cd.applicationInfo;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), onBoot);
        File big = new File(app.getCacheDir(), "film.ts");

        try (Phone phone = StbHost.phone()) {
            // cache junk over 12 KB is found; the sizes come after the USB walk and the cache scan
            phone.send(0x6220);
            StbHost.await(0xE220);
            JSONObject junk = new JSONObject(Phone.body(StbHost.await(0x6221)));
            assertEquals("com.a.b", junk.getString("package_name"));
            assertEquals(20000, junk.getLong("size"));
            assertTrue(new JSONObject(Phone.body(StbHost.await(0x6222))).has("sys_storage_total_size"));

            // the phone picks the cache and a big file on USB
            assertTrue(big.createNewFile());
            phone.send(0x6224);
            phone.send(0x6225, "{\"type\":0,\"package_name\":\"com.a.b\"}".getBytes("UTF-8"));
            phone.send(0x6225, ("{\"type\":2,\"package_name\":\"" + big.getPath() + "\"}").getBytes("UTF-8"));
            phone.send(0x6226);
            StbHost.await(0x6227);
            assertEquals("com.a.b", new JSONObject(Phone.body(StbHost.await(0x6228))).getString("package_name"));
            assertEquals(big.getPath(), new JSONObject(Phone.body(StbHost.await(0x6228))).getString("package_name"));
            StbHost.await(0x6229);
            assertFalse(big.exists());
            assertEquals("垃圾清理完成", Phone.toastText());

            // white list: an app put on it is left out of the candidates
            phone.send(0x6238, "{\"type\":true,\"package_name\":\"com.a.b\",\"apk_name\":\"AB\"}".getBytes("UTF-8"));
            assertEquals("{\"return\":0,\"type\":true,\"package_name\":\"com.a.b\"}", Phone.body(StbHost.await(0xE238)));
            phone.send(0x6234);
            StbHost.await(0xE234);
            assertEquals("AB", new JSONObject(Phone.body(StbHost.await(0x6236))).getString("apk_name"));
            assertEquals(4, StbHost.await(0x6237).length);
            phone.send(0x6240);
            StbHost.await(0xE240);
            assertEquals("com.c.d", new JSONObject(Phone.body(StbHost.await(0x6241))).getString("package_name"));
            StbHost.await(0x6242);

            // boot auto-start: listed, then refused
            phone.send(0x6250);
            StbHost.await(0xE250);
            JSONObject boot = new JSONObject(Phone.body(StbHost.await(0x6251)));
            assertEquals("com.c.d.OnBoot", boot.getString("class_name"));
            assertTrue(boot.getBoolean("is_auto_start"));
            StbHost.await(0x6252);
            phone.send(0x6253, "{\"class_name\":\"com.c.d.OnBoot\",\"package_name\":\"com.c.d\",\"is_auto_start\":false,\"apk_name\":\"CD\"}"
                    .getBytes("UTF-8"));
            assertEquals(0, new JSONObject(Phone.body(StbHost.await(0xE253))).getInt("return"));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    packages.getComponentEnabledSetting(new ComponentName("com.c.d", "com.c.d.OnBoot")));

            phone.send(0x6260, "{\"str\":\"abc\"}".getBytes("UTF-8"));
            Phone.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
            Intent search = shadowOf(app).getNextStartedActivity();
            assertEquals("com.selnolix.cloudsearch.fromwidget", search.getAction());
            assertEquals("abc", search.getStringExtra("query"));
        }
    }
}
