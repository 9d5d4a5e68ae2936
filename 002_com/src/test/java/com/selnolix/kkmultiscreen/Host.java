package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * What Android does around the app in these tests besides the phone's part (Phone): it hands the
 * starts of DataService that the app asks for to the running DataService (bound at start-up), and
 * finds the broadcasts the app sent.
 */
class Host {
    private static int startId;

    /** hands the starts of DataService asked for since the last call to the bound DataService */
    static void serveStarts() {
        for (Intent i; DataHelper.myService != null
                && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && DataService.class.getName().equals(i.getComponent().getClassName())) {
                DataHelper.myService.onStartCommand(i, 0, ++startId);
            }
        }
    }

    /** the phone's next frame, serving DataService and the main looper meanwhile; null after ms */
    static byte[] frame(Phone phone, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (phone.in.available() == 0) {
            if (System.currentTimeMillis() > end) {
                return null;
            }
            serveStarts();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return phone.readFrame();
    }

    /** the latest broadcast the app sent with this action, null before any */
    static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
