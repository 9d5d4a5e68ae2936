package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    @Test
    public void unknownPhoneIsToastedByAddressAndRepliesReachOnlyTheAskingAddress() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        Phone.awaitStart();
        try (Phone asking = new Phone("127.0.0.22"); Phone other = new Phone("127.0.0.2")) {
            String connected = app.getString(R.string.multi_ClientIp) + "127.0.0.22 " + app.getString(R.string.connect_TV);
            Phone.idleUntil(() -> connected.equals(Phone.toastText()), 10000);

            asking.out.write(new byte[] {0, 0, 0x30, 3});
            assertEquals(0x4203, Phone.cmd(asking.readFrame()));
            other.socket.setSoTimeout(1000);
            try {
                other.readFrame();
                fail("127.0.0.2 got the reply meant for 127.0.0.22");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
