package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import org.robolectric.shadows.ShadowLog;

/**
 * Job 6: the player's states and progress go back to the sender side: the queue hands them to the
 * native HTTP server (seen through its stand-in's log), also for a PLAY state without a URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class StateBackTest
{
	@Test
	public void progressAndStatesReachTheNativeServer() throws Exception
	{
		ReceiverApp.awaitStack();
		ReceiverApp.push("http://media.test/v.mp4");

		ReceiverApp.reportState(PlayState.PLAY_STATE_PLAY, 25000, 60000, "http://media.test/v.mp4");
		handed("mode 3: |60|25|");
		ReceiverApp.reportState(PlayState.PLAY_STATE_PLAY, 30000, 60000, null);
		handed("mode 3: |60|30|");
		ReceiverApp.reportState(PlayState.PLAY_STATE_PAUSE, 30000, 60000, "http://media.test/v.mp4");
		handed("mode 2: paused");
		ReceiverApp.reportState(PlayState.PLAY_STATE_EXIT, 30000, 60000, "http://media.test/v.mp4");
		handed("mode 2: exited&0|video");
	}

	private static void handed(final String line) throws Exception
	{
		assertTrue(line, ReceiverApp.await(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sthttpd"))
			{
				if (item.msg.equals(line))
				{
					return true;
				}
			}
			return false;
		}, 10));
	}
}
