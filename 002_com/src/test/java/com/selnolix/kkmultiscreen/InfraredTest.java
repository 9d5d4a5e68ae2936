package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selnolix.familycontrolcenter.infraredSmartControl.UsbInfraredSmartCtrlManager;
import com.selnolix.familycontrolcenterservice.FamilyControlCenterService;
import com.selnolix.familycontrolcenterservice.ICat;
import com.selnolix.familycontrolcenterservice.Item;
import com.selnolix.familycontrolcenterservice.OnResultGetListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfraredTest {

    static int[] lastSent() {
        return UsbInfraredSmartCtrlManager.sent.get(UsbInfraredSmartCtrlManager.sent.size() - 1);
    }

    @Test
    public void learningStartsAndStopsAndLearnedOrDownloadedCodesGoToTheDongle() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        StbHost.passport(app, "getchannelbyoper?operatorid=3", "<r><channel number=\"7\"><channelname>CCTV-1</channelname></channel></r>");
        UsbInfraredSmartCtrlManager.currentDevice = 1;
        try (Phone phone = StbHost.phone()) {
            phone.send(0x6105);
            Phone.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
            Intent learn = shadowOf(app).getNextStartedActivity();
            assertEquals("com.selnolix.infraredlearn.action.CHOOSEKEY_TOLERAN_ACTIVITY", learn.getAction());
            assertTrue((learn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            phone.send(0x6106);
            Phone.idleUntil(() -> RemoteKeyTest.lastEvents(RemoteKeyTest.IR, 4).equals("1 158 1;0 0 0;1 158 0;0 0 0;"), 5000);
        }

        ICat cat = StbHost.cat(app);
        cat.InsertStudyRacode("5", "1A 2B", -1);
        cat.InsertStudyRacode("7", "0C", -1);
        cat.SetSettingInfo("自主学习", -100, 3);
        assertTrue(cat.sendRayCode("5"));
        assertArrayEquals(new int[] {0x26, 0, 0x1A, 0x2B}, lastSent());
        assertTrue(FamilyControlCenterService.sendRayCodeByKeyCode(KeyEvent.KEYCODE_7));
        assertArrayEquals(new int[] {0x26, 0, 0x0C}, lastSent());
        int sent = UsbInfraredSmartCtrlManager.sent.size();
        assertTrue(cat.sendRayCodeByNumber("57"));
        Phone.idleUntil(() -> UsbInfraredSmartCtrlManager.sent.size() == sent + 2, 5000);
        assertArrayEquals(new int[] {0x26, 0, 0x0C}, lastSent());

        // a channel by its name: the downloaded channel list gives its number
        boolean[] loaded = new boolean[1];
        cat.LoadAndSaveChannelData(new OnResultGetListener.Stub() {
            public void OnReceivedArrayList(List<Item> items, int type) {
                loaded[0] = true;
            }
        }, 3);
        Phone.idleUntil(() -> loaded[0], 10000);
        UsbInfraredSmartCtrlManager.sent.clear();
        assertTrue(cat.sendRayCodeByName("CCTV-1"));
        Phone.idleUntil(() -> UsbInfraredSmartCtrlManager.sent.size() == 1, 5000);
        assertArrayEquals(new int[] {0x26, 0, 0x0C}, lastSent());

        // the choice of learned codes outlives the service
        FamilyControlCenterService.UseStudyRayCode = false;
        Robolectric.buildService(FamilyControlCenterService.class).create();
        assertTrue(FamilyControlCenterService.UseStudyRayCode);

        cat.RemoveStudyRacode();
        assertFalse(cat.sendRayCode("5"));
        Phone.idleUntil(() -> ShadowToast.getLatestToast() != null
                && "没有按键5的红外码".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
