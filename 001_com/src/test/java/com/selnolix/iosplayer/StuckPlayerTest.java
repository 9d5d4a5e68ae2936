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

		for (int tick = 0; tick < 2; tick++)
		{
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("checkplayer", ReceiverApp.deliverNextIntent().getStringExtra("KEY"));
		}
		assertTrue(ReceiverApp.await(() -> ReceiverApp.playCommands().contains("6@0"), 10));
	}
}
