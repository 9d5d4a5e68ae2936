package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;

import com.selnolix.onlineplayer.OnlinePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {

    @Test
    public void phoneSharesAVideoPageThatTheParserResolvesAndThePlayerPlays() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            site.pages.put("/show/page.html", "<html><video src=\"/media/ep1.mp4\"></video></html>");
            phone.out.write(OnlineSite.share(site.root + "/show/page.html##Film", "&MM"));
            OnlinePlayerActivity player = site.startedPlayer();
            OnlineSite.played(player, site.root + "/media/ep1.mp4", 60000);
            assertEquals("PLAY_STATE_PLAY 0/60000 " + site.root + "/show/page.html&mv", OnlineSite.state(phone));
        }
    }
}
