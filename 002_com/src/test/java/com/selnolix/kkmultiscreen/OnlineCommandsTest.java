package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnolix.onlineplayer.OnlinePlayerActivity;
import com.selnolix.onlineplayer.ui.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineCommandsTest {

    @Test
    public void phonePausesResumesSeeksStopsAndExitsTheOnlinePlayer() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            String video = site.root + "/movies/a.mp4";
            phone.out.write(OnlineSite.share(video, "&MV"));
            OnlinePlayerActivity player = site.startedPlayer();
            VideoView view = OnlineSite.played(player, video, 600000);
            assertEquals("PLAY_STATE_PLAY 0/600000 " + video + "&mv", OnlineSite.state(phone));

            phone.out.write(new byte[] {0, 0, 0x20, 0x0D});
            assertEquals("PLAY_STATE_PAUSE 0/600000 " + video + "&mv", OnlineSite.state(phone));
            assertFalse(view.isPlaying());
            phone.out.write(new byte[] {0, 0, 0x20, 0x0E});
            assertEquals("PLAY_STATE_PLAY 0/600000 " + video + "&mv", OnlineSite.state(phone));
            assertTrue(view.isPlaying());
            phone.out.write(new byte[] {0, 4, 0x20, 0x03, 0, 0, 0x75, 0x30});
            assertEquals("PLAY_STATE_PLAY 30000/600000 " + video + "&mv", OnlineSite.state(phone));
            phone.out.write(new byte[] {0, 0, 0x20, 0x02});
            assertEquals("PLAY_STATE_STOP 30000/600000 " + video + "&mv", OnlineSite.state(phone));
            assertFalse(view.isPlaying());
            phone.out.write(new byte[] {0, 0, 0x20, 0x04});
            assertEquals("PLAY_STATE_EXIT 30000/600000 " + video + "&mv", OnlineSite.state(phone));
            assertTrue(player.isFinishing());
        }
    }
}
