package com.selnolix.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.VideoPlayerActivity;
import com.selnolix.mediarenderer.activity.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererPlayTest {
    private static final String URL = "http://127.0.0.1:8000/a.mp4";
    private final RendererHost host = new RendererHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void controllerPushesAndPlaysAUrl() throws Exception {
        host.start();
        assertEquals("NO_MEDIA_PRESENT", host.state());
        // with no media, Play is not a transition, and a malformed URI is refused
        assertEquals("701", RendererHost.value(host.avTransport("Play", "<Speed>1</Speed>"), "errorCode"));
        assertEquals("402", RendererHost.value(host.setUri("http://127.0.0.1/a b.mp4"), "errorCode"));
        assertEquals("NO_MEDIA_PRESENT", host.state());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        host.setUri(URL);
        assertEquals("STOPPED", host.state());
        host.avTransport("Play", "<Speed>1</Speed>");
        assertEquals("PLAYING", host.state());
        assertEquals(URL, RendererHost.value(host.avTransport("GetMediaInfo", ""), "CurrentURI"));

        // the hosted video player, started (last) as Android starts an activity, shows the URL, over
        // the renderer's screen
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.selnolix.videoPlayer.videoPlayer", started.getAction());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        assertEquals(URL, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
