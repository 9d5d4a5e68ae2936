package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void sessionAnswersAliveToastsConnectAndDisconnectAndClosesAnIdlePhone() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        // no other connection before the phone's: the app shows one connect toast per 3 s
        Phone.awaitStart();
        Phone.discover("127.0.0.2", "phone");
        try (Phone phone = new Phone("127.0.0.2")) {
            String connected = app.getString(R.string.multiScreen_Equipment) + "phone " + app.getString(R.string.connect_TV);
            Phone.idleUntil(() -> connected.equals(Phone.toastText()), 10000);

            phone.out.write(new byte[] {0, 0, 0x10, 0});
            assertArrayEquals(new byte[] {0, 0, 0x40, 1}, phone.readFrame());

            // silent from now on: a round of the 5 s keep-alive timer a second, until one finds
            // the phone silent for over 30 s and closes it
            phone.socket.setSoTimeout(1000);
            long end = System.currentTimeMillis() + 45000;
            boolean closed = false;
            byte[] acks = new byte[4096];
            while (!closed && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Thread.sleep(1000);
                try {
                    closed = phone.in.read(acks) < 0;
                } catch (SocketTimeoutException e) {
                    // still open
                } catch (IOException e) {
                    closed = true;
                }
            }
            if (!closed) {
                throw new AssertionError("idle phone not closed");
            }
            String disconnected = app.getString(R.string.multiScreen_Equipment) + "phone " + app.getString(R.string.offTV);
            Phone.idleUntil(() -> disconnected.equals(Phone.toastText()), 10000);
        }
    }
}
