package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.onlineplayer.OnlinePlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineEpisodesTest {

    static final String VIDEO = "http://cdn.example/epg/bvp/A/3/bvp_A3506CE21A9EE70D60C2B014CEE2DAB3_p1.js";

    @Test
    public void settingsPopupSwitchesTheSourceAndTheEpisodeListPlaysThePickedEpisode() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            // the content host's files, reached through the proxy setting
            site.pages.put("/epg/bvp/A/3/bvp_A3506CE21A9EE70D60C2B014CEE2DAB3_p1.js", "var video = {\"title\":\"天使之城\",\"format\":\"list\","
                    + "\"sources\":[{\"site\":\"优酷\",\"url\":\"http://cdn.example/epg/yk_p1.js\"},{\"site\":\"搜狐\",\"url\":\"http://cdn.example/epg/sh_p1.js\"}]};");
            site.pages.put("/epg/yk_p1.js", episodes(site, "yk", 2));
            site.pages.put("/epg/sh_p1.js", episodes(site, "sh", 3));
            phone.out.write(MediaShareTest.share(0x2001, 0, "{\"mainUrl\":\"" + VIDEO + "\",\"srcSite\":\"优酷\",\"videoName\":\"天使之城\","
                    + "\"currentPlayNumber\":1,\"currentPlayTitle\":\"2\",\"videoID\":\"v1\",\"currentPlayDuration\":0,\"playUrl\":\"\"}&mm&MM"));
            OnlinePlayerActivity player = OnlineSite.startedPlayer();
            OnlineSite.played(player, site.root + "/v/yk2.mp4", 60000);
            assertEquals("第2集", ((TextView) player.findViewById(R.id.on_loading_videoname)).getText().toString());

            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            PopupWindow settings = shadowOf(site.app).getLatestPopupWindow();
            TextView source = (TextView) settings.getContentView().findViewById(R.id.on_txt_source_name);
            assertEquals("优酷", source.getText().toString());
            source.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals("搜狐", source.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            OnlineSite.played(player, site.root + "/v/sh2.mp4", 60000);
            assertEquals(false, settings.isShowing());

            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            RecyclerView list = (RecyclerView) player.findViewById(R.id.on_recyclerView);
            Host.await(() -> list.getChildCount() == 3, 5000);
            assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.on_txt_work)).getText().toString());
            list.getChildAt(2).performClick();
            OnlineSite.played(player, site.root + "/v/sh3.mp4", 60000);
            assertEquals("第3集", ((TextView) player.findViewById(R.id.on_loading_videoname)).getText().toString());
        }
    }

    /** a source's episode list; each episode's page holds its video */
    static String episodes(OnlineSite site, String name, int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            site.pages.put("/" + name + i + ".html", "<video src='v/" + name + i + ".mp4'>");
            items.append(i > 1 ? "," : "").append("{\"title\":\"第" + i + "集\",\"subTitle\":\"" + i + "\",\"url\":\"" + site.root + "/" + name + i + ".html\"}");
        }
        return "{\"total\":" + count + ",\"page\":1,\"items\":[" + items + "]}";
    }
}
