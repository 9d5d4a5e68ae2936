package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolix.android.tv.KKCommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StbSourceTest {

    @Test
    public void externalSourcesAreListedAndTheTvSwitchesToTheChosenOne() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        KKCommonManager tv = KKCommonManager.getInstance(app);
        try (Phone phone = StbHost.phone()) {
            phone.send(0x6103);
            assertEquals("{\"list\":[\"AV\",\"YPbPr\",\"VGA\",\"HDMI\",\"HDMI2\",\"HDMI3\"],\"return\":0}",
                    Phone.body(StbHost.await(0xE103)));
            Phone.idleUntil(() -> Host.broadcast("com.selnolix.GO_TO_TV") != null, 5000);

            phone.send(0x6104, "{\"ss\":\"HDMI2\"}".getBytes("UTF-8"));
            Phone.idleUntil(() -> tv.getCurrentInputSource() == KKCommonManager.EN_KK_INPUT_SOURCE.HDMI2, 5000);
            Phone.idleUntil(() -> Host.broadcast("com.selnolix.tv.action.SHOWINFO") != null, 5000);
            // a name that is no source of this TV changes nothing; the session goes on
            phone.send(0x6104, "{\"ss\":\"hdmi\"}".getBytes("UTF-8"));
            phone.send(0x6103);
            StbHost.await(0xE103);
            assertTrue(tv.getCurrentInputSource() == KKCommonManager.EN_KK_INPUT_SOURCE.HDMI2);
        }
    }
}
