package com.selnolix.kkmultiscreen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteKeyTest {
    static final String IR = "Selnolix Smart TV IR Receiver";

    /** the last n input events (type code value) the device named name was handed */
    static String lastEvents(String name, int n) throws Exception {
        ByteBuffer all = ByteBuffer.wrap(Phone.device(name)).order(ByteOrder.LITTLE_ENDIAN);
        StringBuilder events = new StringBuilder();
        for (int at = Math.max(0, all.limit() / 16 - n) * 16; at + 16 <= all.limit(); at += 16) {
            events.append(all.getShort(at + 8)).append(' ').append(all.getShort(at + 10)).append(' ').append(all.getInt(at + 12)).append(';');
        }
        return events.toString();
    }

    @Test
    public void irAndKeyboardKeysReachTheirInputDevices() throws Exception {
        // the start-up's own IR key first
        Phone.idleUntil(() -> lastEvents(IR, 4).equals("1 999 1;0 0 0;1 999 0;0 0 0;"), 20000);
        Phone.waitForPort(8001);
        try (Phone phone = new Phone("127.0.0.2")) {
            // IR key 103 (up): a press and a release, each closed by a sync event
            phone.send(0x1003, 0, 0x67);
            Phone.idleUntil(() -> lastEvents(IR, 4).equals("1 103 1;0 0 0;1 103 0;0 0 0;"), 10000);
            // keyboard key 30 (A) as a raw key: scan, press, sync, then scan, release, sync
            phone.send(0x1001, 0, 0, 0, 0x1E);
            Phone.idleUntil(() -> lastEvents("Tskeyboard", 6).equals("4 4 0;1 30 1;0 0 0;4 4 0;1 30 0;0 0 0;"), 10000);
        }
    }
}
