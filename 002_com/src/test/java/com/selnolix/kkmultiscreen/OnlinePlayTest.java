package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;

import com.selnolix.onlineplayer.OnlinePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Also README's start of the online player (-Dtest=OnlinePlayTest): what each step shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {

    @Test
    public void phoneSharesAVideoPageThatTheParserResolvesAndThePlayerPlays() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            site.pages.put("/show/page.html", "<html><video src=\"/media/ep1.mp4\"></video></html>");
            phone.out.write(MediaShareTest.share(0x2001, 0, site.root + "/show/page.html##Film&MM"));
            OnlinePlayerActivity player = OnlineSite.startedPlayer();
            System.out.println("started: " + player.getComponentName().getClassName());
            OnlineSite.played(player, site.root + "/media/ep1.mp4", 60000);
            System.out.println("the parser resolved the page; playing " + site.root + "/media/ep1.mp4");
            String state = OnlineSite.state(phone);
            System.out.println("the phone is told (0x4002): " + state);
            assertEquals("PLAY_STATE_PLAY 0/60000 " + site.root + "/show/page.html&mv", state);

            // a page shared with the name separator but no name after it plays too
            site.pages.put("/show/page2.html", "<html><video src=\"/media/ep2.mp4\"></video></html>");
            phone.out.write(MediaShareTest.share(0x2001, 0, site.root + "/show/page2.html##&MM"));
            OnlineSite.played(player, site.root + "/media/ep2.mp4", 60000);
        }
    }
}
