package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {

    @Test
    public void butlerFramesGoToTheButlerAndItsRepliesToThePhone() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        String relay = "com.selnolix.TvButlerForTv.PacketReceiver";
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            byte[] ask = {0, 2, 0x50, 0, 0x50, 3};
            phone.out.write(ask);
            Phone.idleUntil(() -> Host.broadcast(relay) != null, 10000);
            Intent toButler = Host.broadcast(relay);
            assertArrayEquals(ask, toButler.getByteArrayExtra("BulterPacket"));
            assertEquals("127.0.0.2", toButler.getStringExtra("MoblieIP"));

            // the butler (004) answers as its PacketService does
            byte[] answer = {0, 7, 0x50, 0, 0x50, 4, 'g', 'u', 'e', 's', 't'};
            app.sendBroadcast(new Intent("com.selnolix.TvButlerForTv.TVPacketReceiver")
                    .putExtra("BulterPacket", answer).putExtra("MoblieIP", "127.0.0.2"));
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(answer, phone.readFrame());
            // another installed app, which lacks the suite's signature permission, is not heard
            Host.otherApp().sendBroadcast(new Intent("com.selnolix.TvButlerForTv.TVPacketReceiver").putExtra("MoblieIP", "127.0.0.2"));
            shadowOf(Looper.getMainLooper()).idle();

            // the butler's set-top box frames go the same way
            byte[] stb = {0, 2, 0x60, 0, 0x60, 1};
            phone.out.write(stb);
            Phone.idleUntil(() -> Arrays.equals(stb, Host.broadcast(relay).getByteArrayExtra("BulterPacket")), 10000);

            // the family control's frames reach ServiceFuncSTB, the utility's ServiceFuncUtility
            phone.out.write(new byte[] {0, 0, 0x61, 1});
            Phone.idleUntil(() -> ShadowLog.getLogsForTag("ServiceFuncSTB").stream()
                    .anyMatch(log -> log.msg.equals("doPacket_GetSTBInfo(127.0.0.2)")), 10000);
            assertEquals(0xE101, Phone.cmd(phone.readFrame()));
            phone.out.write(new byte[] {0, 0, 0x62, 0x34});
            assertEquals(0xE234, Phone.cmd(phone.readFrame()));
        }
    }
}
