package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolix.onlineplayer.OnlinePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineEmptyShareTest {

    @Test
    public void aSharedEpisodeWithoutItsJsonClosesThePlayer() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            phone.out.write(MediaShareTest.share(0x2001, 0, "abc&MM"));
            OnlinePlayerActivity player = OnlineSite.startedPlayer();
            assertEquals("PLAY_STATE_EXIT 0/0 ", OnlineSite.state(phone));
            assertTrue(player.isFinishing());
        }
    }
}
