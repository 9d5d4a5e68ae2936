package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 7: the minute tick closes a video player whose position stopped moving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class StuckPlayerTest
{
	@Test
	public void twoTicksWithoutProgressExitThePlayer() throws Exception
	{
		ReceiverApp.awaitStack();
		ReceiverApp.push("http://media.test/v.mp4");
		ReceiverApp.reportState(PlayState.PLAY_STATE_PLAY, 25000, 60000, "http://media.test/v.mp4");

		twoTicks();
		assertTrue(ReceiverApp.await(() -> ReceiverApp.playCommands().contains("6@0"), 10));

		// a video the sender paused keeps its position, yet the ticks leave it running: the resume
		// queued behind their checks still reaches it (PlayCMD ordinals: PLAY 0, PAUSE 1, RESUME 2, EXIT 6)
		ReceiverApp.push("http://media.test/w.mp4");
		ReceiverApp.reportState(PlayState.PLAY_STATE_PLAY, 30000, 60000, "http://media.test/w.mp4");
		ReceiverApp.sendUdp("cmd:pause");
		ReceiverApp.deliverNextIntent();
		twoTicks();
		ReceiverApp.sendUdp("cmd:playing");
		ReceiverApp.deliverNextIntent();
		ReceiverApp.await(() -> ReceiverApp.playCommands().size() >= 5, 10);
		assertEquals(Arrays.asList("0@0", "6@0", "0@0", "1@0", "2@0"), ReceiverApp.playCommands());
	}

	private static void twoTicks() throws Exception
	{
		for (int tick = 0; tick < 2; tick++)
		{
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("checkplayer", ReceiverApp.deliverNextIntent().getStringExtra("KEY"));
		}
	}
}
