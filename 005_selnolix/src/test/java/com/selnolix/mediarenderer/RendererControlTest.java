package com.selnolix.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.VideoPlayerActivity;
import com.selnolix.mediaSharePlayer.common.customview.RoundProgressBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RendererControlTest {
    private final RendererHost host = new RendererHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pauseSeekAndStopReachThePlayer() throws Exception {
        host.start();
        host.setUri("http://127.0.0.1:8000/a.mp4");
        host.avTransport("Play", "<Speed>1</Speed>");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // while it buffers, the made-up progress climbs by 8 and stops at 90
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player.findViewById(R.id.video_view), "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(90, ((RoundProgressBar) player.findViewById(R.id.downLoadProgressBar)).getProgress());

        host.avTransport("Pause", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals("PAUSED_PLAYBACK", host.state());

        host.avTransport("Seek", "<Unit>REL_TIME</Unit><Target>00:01:30</Target>");
        shadowOf(Looper.getMainLooper()).idle();
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(90000, view.getCurrentPosition());
        // a target that is no time fails the action, and the player stays where it is
        assertEquals("501", RendererHost.value(host.avTransport("Seek", "<Unit>REL_TIME</Unit><Target>soon</Target>"), "errorCode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, view.getCurrentPosition());

        host.avTransport("Stop", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals("STOPPED", host.state());

        // a new URI while it plays stops the player before the new one is set
        host.avTransport("Play", "<Speed>1</Speed>");
        shadowOf(Looper.getMainLooper()).idle();
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        host.setUri("http://127.0.0.1:8000/b.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals("STOPPED", host.state());
    }
}
