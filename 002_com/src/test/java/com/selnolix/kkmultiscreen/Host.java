package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Waits on what the app sends, while the host hands DataService its starts (Phone.deliverStartedServices). */
class Host {

    /** the phone's next frame, delivering DataService's starts and running the main looper meanwhile; null after ms */
    static byte[] frame(Phone phone, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (phone.in.available() == 0) {
            if (System.currentTimeMillis() > end) {
                return null;
            }
            if (DataHelper.myService != null) {
                Phone.deliverStartedServices();
            }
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
