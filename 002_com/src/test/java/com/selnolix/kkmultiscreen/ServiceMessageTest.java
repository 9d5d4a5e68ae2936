package com.selnolix.kkmultiscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceMessageTest {

    @Test
    public void innerMessageReachesTheBoundDataServiceWithItsOrderAndData() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        app.ToSendInnerMsgToService("hello", MsgDef.MsgInner.TOAST_DATA);
        Phone.idleUntil(() -> ShadowLog.getLogsForTag("DataService").stream()
                .anyMatch(log -> log.msg.equals("TOAST_DATA data: hello")), 5000);
    }
}
