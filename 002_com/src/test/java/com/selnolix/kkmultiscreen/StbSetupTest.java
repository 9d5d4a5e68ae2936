package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selnolix.familycontrolcenter.infraredSmartControl.UsbInfraredSmartCtrlManager;
import com.selnolix.familycontrolcenterservice.Item;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StbSetupTest {

    static String setup(int operator, int box) {
        return "{\"province\":\"广东\",\"province_id\":19,\"city\":\"广州\",\"city_id\":20,\"operator\":\"有线\",\"operator_id\":"
                + operator + ",\"box\":\"B1\",\"box_id\":" + box + ",\"ss\":\"HDMI\"}";
    }

    @Test
    public void setupIsSavedWithItsDownloadsAndReportedAndAFailedDownloadIsReportedAsFailed() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        StbHost.passport(app,
                "getchannelbyoper?operatorid=3", "<r>\n <channel number=\"7\">\n  <channelid>11</channelid>\n"
                        + "  <channelname>CCTV-1</channelname>\n </channel>\n</r>",
                "getremotebybox?boxid=4", "<r><remotes>\n<remote key=\"power\" type=\"0\"><value_a>1A 2B</value_a></remote>\n</remotes></r>",
                "getchannelbyoper?operatorid=5", "<r></r>");
        UsbInfraredSmartCtrlManager.currentDevice = 1;
        try (Phone phone = StbHost.phone()) {
            phone.send(0x6101);
            assertEquals("{\"return\":1,\"hasStudy\":false}", Phone.body(StbHost.await(0xE101)));

            // a setup without a key is refused; then one with both downloads
            phone.send(0x6102, "{\"province\":\"广东\"}".getBytes("UTF-8"));
            assertEquals("{\"return\":1}", Phone.body(StbHost.await(0xE102)));
            phone.send(0x6102, setup(3, 4).getBytes("UTF-8"));
            assertEquals("{\"return\":0}", Phone.body(StbHost.await(0xE102)));
            // the box's power code, sent once the codes are saved
            assertArrayEquals(new int[] {0xFF, 0xFF, 0x26, 0, 0x1A, 0x2B}, UsbInfraredSmartCtrlManager.sent.get(0));
            List<Item> channels = StbHost.cat(app).getChannelData();
            assertEquals("CCTV-1", channels.get(0).Name);
            assertEquals("007", channels.get(0).ChannelNumber);

            phone.send(0x6101);
            JSONObject saved = new JSONObject(Phone.body(StbHost.await(0xE101)));
            assertEquals("广东", saved.getString("province"));
            assertEquals(20, saved.getInt("city_id"));
            assertEquals(4, saved.getInt("box_id"));
            assertEquals("HDMI", saved.getString("ss"));
            assertEquals(0, saved.getInt("return"));

            // the server has channels for operator 5 but no codes for box 6
            phone.send(0x6102, setup(5, 6).getBytes("UTF-8"));
            assertEquals("{\"return\":1}", Phone.body(StbHost.await(0xE102)));
            assertEquals(1, UsbInfraredSmartCtrlManager.sent.size());
        }
    }
}
