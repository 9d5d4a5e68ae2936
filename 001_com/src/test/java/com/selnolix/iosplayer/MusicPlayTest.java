package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.selnolix.mediaSharePlayer.MusicPlayerActivity;
import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 12: the app's own music player plays a pushed song, reports it, and on a load error says so and exits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayTest
{
	@Test
	public void pushedSongPlaysThenALoadErrorExits()
	{
		Application app = RuntimeEnvironment.getApplication();
		final List<PlayStateData> states = new ArrayList<PlayStateData>();
		PlayerInterface.mInstance = new PlayerInterface(null);
		PlayerInterface.mInstance.registerDoer(new PlayStateData.IPlayStateDataDoer() {
			public void onReceive(PlayStateData info) { states.add(info); }
		}, app);
		String url = "http://127.0.0.1:8099/song.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new MediaInfo(180000, 0));
		PlayCmdData cmd = new PlayCmdData();
		cmd.type = MediaType.MEDIA_TYPE_MUSIC;
		cmd.cmd = PlayCMD.PLAY_CMD_PLAY;
		cmd.fileURL = url;
		PlayerInterface.mInstance.sendData(cmd);
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), app.getPackageManager().resolveActivity(it, 0).activityInfo.name);
		MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, it).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		PlayStateData s = states.get(states.size() - 1);
		assertEquals(PlayState.PLAY_STATE_PLAY, s.state);
		assertEquals(180000, s.duration);

		shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mPlayer")).invokeErrorListener(1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedCustomToast("音乐加载出错！", R.id.message));
		assertEquals(PlayState.PLAY_STATE_EXIT, states.get(states.size() - 1).state);
		assertTrue(player.isFinishing());
	}
}
