package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.net.BindException;
import java.net.DatagramSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startBindsThePortsAndDataServiceRunsTheWorkersAndToastsTheStart() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        assertSame(app, KKMutiScreenTvApp.mApp);
        Phone.waitForPort(8001);
        Phone.waitForPort(8086);
        try {
            new DatagramSocket(8000).close();
            fail("UDP 8000 is free");
        } catch (BindException expected) {
        }
        Phone.idleUntil(() -> DataHelper.myService != null, 10000);
        assertTrue(Thread.getAllStackTraces().values().stream().anyMatch(stack -> stack.length > 0
                && stack[stack.length - 1].getClassName().endsWith("DevConcurrentLinkedQueuePool$Worker")
                || java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("DevConcurrentLinkedQueuePool$Worker"))));
        Phone.awaitStart();
    }

    @Test
    public void bootCompletedIsDeliveredToTheBootReceiver() {
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.selnolix.kkmultiscreen"), 0);
        assertEquals(1, receivers.size());
        assertEquals(KKMutiScreenTvBootReceiverBootReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
