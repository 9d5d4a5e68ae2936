package com.selnolix.mediaSharePlayer.playerinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selnolix.mediaSharePlayer.PlayerTestBase;
import com.selnolix.mediaSharePlayer.common.DecodeEncodeURL;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlayerInterfaceTest extends PlayerTestBase {

	@Test
	public void playStartsThePlayerOtherCommandsOnlyReachRunningOnes() {
		PlayCmdData play = cmd(MediaType.MEDIA_TYPE_IMAGE, PlayCMD.PLAY_CMD_PLAY, "/p.png", 0);
		play.source = PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY;
		PlayerInterface.mInstance.sendData(play);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.selnolix.picturePlayer.picturePlayer", started.getAction());
		PlayCmdData got = PlayerInterface.mInstance.getBundleData(started);
		assertEquals(PlayCMD.PLAY_CMD_PLAY, got.cmd);
		assertEquals("/p.png", got.fileURL);
		assertEquals(PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY, got.source);

		final List<PlayCmdData> cmds = new ArrayList<PlayCmdData>();
		PlayerInterface.mInstance.registerDoer(new PlayCmdData.IPlayCmdDataDoer() {
			public void onReceive(PlayCmdData info) {
				cmds.add(info);
			}
		}, MediaType.MEDIA_TYPE_VIDEO);
		assertEquals(MediaType.MEDIA_TYPE_VIDEO, PlayerInterface.mInstance.getCurrentMediaType());
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_VIDEO, PlayCMD.PLAY_CMD_SEEK, "", 5000));
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, cmds.size());
		assertEquals(5000, cmds.get(0).pos);
		assertNull(cmds.get(0).source);

		// unregistering the command doer leaves the controller's state doer in place
		PlayerInterface.mInstance.unregisterDoer();
		assertNull(PlayerInterface.mInstance.getCurrentMediaType());
		PlayStateData state = new PlayStateData();
		state.type = MediaType.MEDIA_TYPE_VIDEO;
		state.state = PlayState.PLAY_STATE_PAUSE;
		PlayerInterface.mInstance.sendData(state);
		assertEquals(PlayState.PLAY_STATE_PAUSE, last().state);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_VIDEO, PlayCMD.PLAY_CMD_SEEK, "", 0));
		idle(0);
		assertEquals(1, cmds.size());
	}

	@Test
	public void unknownTypesAndCommandsAreDropped() {
		assertNull(PlayerInterface.mInstance.getBundleData(new Intent().putExtra("MediaType", 3).putExtra("PlayCMD", 0)));
		assertNull(PlayerInterface.mInstance.getBundleData(new Intent().putExtra("MediaType", 0).putExtra("PlayCMD", 9)));
		app.sendBroadcast(new Intent(PlayerInterface.ACTION_BROADCAST_PLAY_STATE).putExtra("MediaType", 0).putExtra("PlayState", 6));
		idle(0);
		assertTrue(states.isEmpty());
	}

	@Test
	public void urlsToTheMediaServerGetTheirFileNameEncoded() {
		assertEquals("http://h:8085/dir a/my%20song%20%281%29%21*.mp3", DecodeEncodeURL.encodeURL("http://h:8085/dir a/my song (1)!*.mp3"));
		assertEquals("http://h:8080/my song.mp3", DecodeEncodeURL.encodeURL("http://h:8080/my song.mp3"));
		assertEquals("my song (1).mp3", DecodeEncodeURL.decodeUrl("my%20song%20%281%29.mp3"));
	}
}
