package com.selnolix.kkmultiscreen;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start of the multi-screen app under Robolectric, run with -Dtest=MultiScreenStart:
 * Android creates the Application (which starts everything) and the launcher screen, and binds
 * DataService; a phone on this machine finds the TV on UDP 8000, opens a session on TCP 8001 and
 * asks who the TV is, the set-top-box setup saved on it and its input sources. What each step shows
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenStart {

    @Test
    public void start() throws Exception {
        Phone.awaitStart();
        Phone.idleUntil(() -> DataHelper.myService != null, 10000);
        System.out.println("toast: " + Phone.toastText() + "; DataService bound");
        KKMutiScreenTvActivity screen = Robolectric.buildActivity(KKMutiScreenTvActivity.class).setup().get();
        for (int id : new int[] {R.id.tvname, R.id.versionname, R.id.netname, R.id.tvip}) {
            System.out.println("screen: " + ((TextView) screen.findViewById(id)).getText());
        }
        byte[] found = Phone.discover("127.0.0.2", "phone");
        System.out.println("UDP 8000 answers 0x" + Integer.toHexString(Phone.cmd(found)) + ": " + new String(found, 12, found.length - 12));
        try (Phone phone = new Phone("127.0.0.2")) {
            Phone.idleUntil(() -> Phone.toastText().contains("phone"), 10000);
            System.out.println("toast: " + Phone.toastText());
            phone.out.write(new byte[] {0, 0, 0x10, 0, 0, 0, 0x30, 3, 0, 0, 0x30, 4, 0, 0, 0x61, 1, 0, 0, 0x61, 3});
            for (int i = 0; i < 5; i++) {
                byte[] reply = phone.readFrame();
                System.out.println("TCP 8001 answers 0x" + Integer.toHexString(Phone.cmd(reply)) + ": " + Phone.body(reply));
            }
        }
    }
}
