package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.VideoView;

import com.selnolix.onlineplayer.OnlinePlayerActivity;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

    /** a share frame from the phone at 127.0.0.2: file size 0, no next file, (resume position,) its address in 32 bytes, the URL and its type */
    static byte[] share(int cmd, int resumePos, String urlAndType) {
        byte[] url = urlAndType.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate((cmd == 0x2005 ? 48 : 44) + url.length);
        frame.putShort((short) (frame.capacity() - 4)).putShort((short) cmd).putInt(0).putInt(0);
        if (cmd == 0x2005) {
            frame.putInt(resumePos);
        }
        return frame.put(Arrays.copyOf("127.0.0.2".getBytes(), 32)).put(url).array();
    }

    /** the player state the phone was sent last (0x4002: state, position, duration, URL), once it is state */
    static ByteBuffer awaitState(Phone phone, int state) throws Exception {
        return awaitState(phone, s -> s.getInt(0) == state);
    }

    static ByteBuffer awaitState(Phone phone, Predicate<ByteBuffer> wanted) throws Exception {
        ByteBuffer[] last = new ByteBuffer[1];
        Host.await(() -> {
            while (phone.in.available() > 0) {
                byte[] frame = phone.readFrame();
                if (Phone.cmd(frame) == 0x4002) {
                    last[0] = ByteBuffer.wrap(Arrays.copyOfRange(frame, 4, frame.length));
                }
            }
            return last[0] != null && wanted.test(last[0]);
        }, 10000);
        return last[0];
    }

    @Test
    public void phoneSharesAVideoThatPlaysObeysAndReportsItsState() throws Exception {
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        try (Phone phone = new Phone("127.0.0.2")) {
            phone.out.write(share(0x2001, 0, "http://127.0.0.2:8080/movie.mp4&MV"));
            // Android creates the player the intent resolves to, and the device prepares the video
            OnlinePlayerActivity player = OnlineSite.startedPlayer();
            VideoView video = OnlineSite.played(player, "http://127.0.0.2:8080/movie.mp4", 600000);
            ByteBuffer playing = awaitState(phone, s -> s.getInt(0) == 1 && s.getInt(8) == 600000);
            assertEquals("http://127.0.0.2:8080/movie.mp4&mv", new String(playing.array(), 12, playing.limit() - 12, StandardCharsets.UTF_8));

            phone.send(0x200D);
            awaitState(phone, 2);
            phone.send(0x200E);
            awaitState(phone, 1);
            phone.send(0x2003, 0, 1, (byte) 0xD4, (byte) 0xC0); // seek to 120000 ms
            Host.await(() -> video.getCurrentPosition() == 120000, 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitState(phone, s -> s.getInt(0) == 1 && s.getInt(4) == 120000);
            phone.send(0x2002);
            awaitState(phone, 3);
            phone.send(0x2004);
            awaitState(phone, 4);
            assertTrue(player.isFinishing());
        }
    }
}
