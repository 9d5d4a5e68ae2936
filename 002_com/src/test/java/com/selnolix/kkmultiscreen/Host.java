package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Waits on what the app sends, while the host hands DataService its starts (Phone.deliverStartedServices). */
class Host {

    /** the phone's next frame, delivering DataService's starts and running the main looper meanwhile; null after ms */
    static byte[] frame(Phone phone, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (phone.in.available() == 0) {
            if (System.currentTimeMillis() > end) {
                return null;
            }
            if (DataHelper.myService != null) {
                Phone.deliverStartedServices();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return phone.readFrame();
    }

    /** runs the main looper until condition holds, at most ms milliseconds, DataService's starts delivered */
    static void await(Callable<Boolean> condition, long ms) throws Exception {
        Phone.idleUntil(() -> {
            Phone.deliverStartedServices();
            return condition.call();
        }, ms);
    }

    /** the next activity the app starts, checked to resolve to player */
    static Intent started(Class<?> player) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(player.getName(), app.getPackageManager().resolveActivity(started[0], 0).activityInfo.name);
        return started[0];
    }

    /** the context of another app installed on the TV, which holds no permission */
    static Context otherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        return RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
    }

    /** the latest broadcast the app sent with this action, null before any */
    static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
