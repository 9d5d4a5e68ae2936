package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void usageIsBroadcastWithTheSystemAndTheFunctionName() throws Exception {
        String action = "com.selnolix.passport.intent.action.KKSTATISTICTVLOG";
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        try (Phone phone = new Phone("127.0.0.2")) {
            // an Android phone (1) used media share (2)
            phone.send(0x3001, 0, 1, 0, 2);
            Phone.idleUntil(() -> Phone.deliverStartedServices() == null && Host.broadcast(action) != null, 10000);
        }
        Intent statistic = Host.broadcast(action);
        assertEquals(2600, statistic.getIntExtra("BusinessId", 0));
        assertEquals("login", statistic.getStringExtra("action"));
        assertEquals("android", statistic.getStringExtra("arg1"));
        assertEquals("媒体分享", statistic.getStringExtra("arg2"));
    }
}
