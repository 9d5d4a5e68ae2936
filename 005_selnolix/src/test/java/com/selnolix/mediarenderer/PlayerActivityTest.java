package com.selnolix.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediarenderer.activity.PlayerActivity;
import com.selnolix.mediarenderer.upnp.DefMediaPlayer;
import com.selnolix.mediarenderer.upnp.MediaRendererService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String URL = "http://127.0.0.1:8000/a.mp4";
    private final RendererHost host = new RendererHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pushOpensTheScreenWhoseDoubleBackStopsThePlayerAndRestartsTheBackend() throws Exception {
        host.start();
        host.setUri(URL);
        host.avTransport("Play", "<Speed>1</Speed>");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the video player, over the screen
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), screen.getComponent().getClassName());
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, screen).setup().get();
        assertEquals(URL, ((TextView) activity.findViewById(R.id.media_title)).getText().toString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(DefMediaPlayer.mIsPlaying);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(DefMediaPlayer.mIsPlaying);
        assertEquals("STOPPED", host.state());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        PlayCmdData command = PlayerInterface.mInstance.getData(broadcasts.get(broadcasts.size() - 2));
        assertEquals(PlayerInterface.PlayCMD.PLAY_CMD_STOP, command.cmd);
        // start_backend_service reached the app's receiver, which starts the backend again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaRendererService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
