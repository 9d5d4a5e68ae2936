package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import java.util.Arrays;

/** Job 5: seek, pause, resume and stop from the sender reach the running player as commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class ControlTest
{
	@Test
	public void senderCommandsReachThePlayer() throws Exception
	{
		ReceiverApp.awaitStack();
		ReceiverApp.push("http://media.test/v.mp4");
		ReceiverApp.reportState(PlayState.PLAY_STATE_PLAY, 1000, 60000, "http://media.test/v.mp4");

		// PlayCMD ordinals: PLAY 0, PAUSE 1, RESUME 2, SEEK 4, EXIT 6; "@" the position
		send("cmd:seek|42", 3);
		send("cmd:pause", 4);
		send("cmd:playing", 5);
		send("cmd:stop", 6);
		assertEquals(Arrays.asList("0@0", "4@42000", "2@0", "1@0", "2@0", "6@0"), ReceiverApp.playCommands());
	}

	private static void send(final String cmd, final int commands) throws Exception
	{
		ReceiverApp.sendUdp(cmd);
		ReceiverApp.deliverNextIntent();
		assertTrue(cmd, ReceiverApp.await(() -> ReceiverApp.playCommands().size() >= commands, 10));
	}
}
