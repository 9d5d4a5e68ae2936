package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.onlineplayer.OnlinePlayerActivity;
import com.selnolix.onlineplayer.ui.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineParseRulesTest {

    static String episode(String mainUrl) {
        return "{\"mainUrl\":\"" + mainUrl + "\",\"srcSite\":\"优酷\",\"videoName\":\"V\",\"currentPlayNumber\":0,"
                + "\"currentPlayTitle\":\"1\",\"videoID\":\"v\",\"currentPlayDuration\":0}";
    }

    @Test
    public void unreadableDataAndUnparsablePagesReportAnErrorAndAnswersToOtherPagesAreIgnored() throws Exception {
        try (OnlineSite site = new OnlineSite(); Phone phone = OnlineSite.phone()) {
            // the video's data is not on the content host: an error, and the episode player stays
            phone.out.write(MediaShareTest.share(0x2001, 0, episode("http://cdn.example/epg/gone_p1.js") + "&MM"));
            OnlinePlayerActivity player = OnlineSite.startedPlayer();
            assertTrue(OnlineSite.state(phone).startsWith("PLAY_STATE_ERROR 0/0 {"));
            TextView info = (TextView) player.findViewById(R.id.on_txt_error_info);
            assertEquals("视频信息获取失败", info.getText().toString());

            // the parser's answers for pages this player did not ask about
            site.app.sendBroadcast(new Intent("com.galtator.action.PARSE_VIDEO_OK").putExtra("url", site.root + "/x.mp4"));
            site.app.sendBroadcast(new Intent("com.galtator.action.PARSE_VIDEO_FAIL").putExtra("original", site.root + "/x.html"));
            Host.await(() -> true, 1000);
            VideoView view = (VideoView) player.findViewById(R.id.online_videoview);
            assertNull(shadowOf(view).getVideoPath());
            assertEquals("视频信息获取失败", info.getText().toString());

            // an episode page without scheme is sent to the parser, which cannot read it
            site.pages.put("/epg/one_p1.js", "{\"format\":\"item\",\"sources\":[{\"site\":\"优酷\",\"items\":[{\"title\":\"t\",\"url\":\"page7\"}]}]}");
            phone.out.write(MediaShareTest.share(0x2001, 0, episode("http://cdn.example/epg/one_p1.js") + "&MM"));
            assertTrue(OnlineSite.state(phone).startsWith("PLAY_STATE_ERROR 0/0 {"));
            assertEquals("播放地址解析失败", info.getText().toString());
            assertFalse(player.isFinishing());
        }
    }
}
