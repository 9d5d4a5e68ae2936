package com.selnolix.mediaSharePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.selnolix.mediaSharePlayer.common.DecodeEncodeURL;
import com.selnolix.mediaSharePlayer.common.customview.LyricView;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import iapp.eric.utils.provider.LocalLyricSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class AVPlayerTest extends PlayerTestBase {

	/** A PLAY of the song at url, which the device's player knows to last duration ms. */
	MusicPlayerActivity playingMusic(String url, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(DecodeEncodeURL.encodeURL(url))), new MediaInfo(duration, 0));
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_PLAY, url, 0));
		return startedPlayer(MusicPlayerActivity.class);
	}

	@Test
	public void musicUrlPlaysAndObeysRemoteCommands() {
		String url = "http://127.0.0.1:8099/music/song.mp3";
		MusicPlayerActivity player = playingMusic(url, 180000);
		idle(3000);
		PlayStateData s = last();
		assertEquals(MediaType.MEDIA_TYPE_MUSIC, s.type);
		assertEquals(PlayState.PLAY_STATE_PLAY, s.state);
		assertEquals(url, s.fileURL);
		assertEquals(180000, s.duration);
		assertTrue("position " + s.pos, s.pos >= 2000);

		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_PAUSE, "", 0));
		assertEquals(PlayState.PLAY_STATE_PAUSE, last().state);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_RESUME, "", 0));
		assertEquals(PlayState.PLAY_STATE_PLAY, last().state);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_SEEK, "", 90000));
		idle(1000);
		assertTrue("position " + last().pos, last().pos >= 90000);
		// a PLAY of the same URL while paused resumes, with the progress running again
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_PAUSE, "", 0));
		int paused = last().pos;
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_PLAY, url, 0));
		idle(3000);
		assertTrue("position " + last().pos + " paused at " + paused, last().pos >= paused + 2000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.ibtn_pause).getVisibility());
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_STOP, "", 0));
		assertEquals(PlayState.PLAY_STATE_STOP, last().state);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_EXIT, "", 0));
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertTrue(player.isFinishing());
	}

	VideoPlayerActivity preparedVideo(int duration) {
		VideoPlayerActivity player = startedPlayer(VideoPlayerActivity.class);
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		// the device prepares the source
		shadowOf(view).setDuration(duration);
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		idle(0);
		return player;
	}

	/** The README's example. */
	@Test
	public void readmeExampleOpensVideoPlayer() {
		PlayCmdData play = new PlayCmdData();
		play.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
		play.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
		play.fileURL = "http://127.0.0.1:8085/movies/clip one.mp4";
		play.source = PlayerInterface.MediaSource.MEDIA_SOURCE_DLNA;
		PlayerInterface.mInstance.sendData(play);

		VideoPlayerActivity player = preparedVideo(60000);
		assertEquals("http://127.0.0.1:8085/movies/clip%20one.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
		assertEquals(PlayerInterface.MediaSource.MEDIA_SOURCE_DLNA, player.mPlayCmdData.source);
		assertEquals("clip one.mp4", ((TextView) player.findViewById(R.id.tv_video_name)).getText().toString());
		PlayStateData s = last();
		System.out.println("video player state: type=" + s.type + " state=" + s.state + " url=" + s.fileURL + " duration=" + s.duration);
		assertEquals(MediaType.MEDIA_TYPE_VIDEO, s.type);
		assertEquals(PlayState.PLAY_STATE_PLAY, s.state);
		assertEquals(60000, s.duration);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_VIDEO, PlayCMD.PLAY_CMD_PAUSE, "", 0));
		assertEquals(PlayState.PLAY_STATE_PAUSE, last().state);
		assertFalse(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
	}

	@Test
	public void avKeysSeekToggleAndExit() {
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_VIDEO, PlayCMD.PLAY_CMD_PLAY, "http://127.0.0.1:8099/v.mp4", 0));
		VideoPlayerActivity player = preparedVideo(600000);
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		View playbar = player.findViewById(R.id.ll_playbar);
		assertFalse(playbar.isShown());
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(60000, view.getCurrentPosition());
		assertTrue(playbar.isShown());
		// with the playbar shown LEFT moves the focus only
		key(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(60000, view.getCurrentPosition());
		key(player, KeyEvent.KEYCODE_PROG_YELLOW);
		assertEquals(120000, view.getCurrentPosition());
		key(player, KeyEvent.KEYCODE_BACK);
		assertFalse(playbar.isShown());
		key(player, KeyEvent.KEYCODE_ENTER);
		assertEquals(PlayState.PLAY_STATE_PAUSE, last().state);
		assertFalse(view.isPlaying());
		key(player, KeyEvent.KEYCODE_BACK);
		key(player, KeyEvent.KEYCODE_ENTER);
		assertEquals(PlayState.PLAY_STATE_PLAY, last().state);
		assertTrue(view.isPlaying());
		key(player, KeyEvent.KEYCODE_BACK);
		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertTrue(player.isFinishing());
	}

	@Test
	public void commandWithoutUrlKeepsUrlAndName() {
		String url = "http://127.0.0.1:8099/a/my%20song.mp3";
		MusicPlayerActivity player = playingMusic(url, 100000);
		idle(0);
		// a controller sends STOP with an empty fileURL (002 does)
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_STOP, "", 0));
		assertEquals(PlayState.PLAY_STATE_STOP, last().state);
		player.findViewById(R.id.ibtn_play).performClick();
		assertEquals(PlayState.PLAY_STATE_PLAY, last().state);
		assertEquals(url, last().fileURL);
		assertEquals("my song.mp3", ((TextView) player.findViewById(R.id.warnTextView)).getText().toString());
	}

	@Test
	public void otherTypesAndQueriesAreAnsweredWithState() {
		String url = "http://127.0.0.1:8099/q.mp3";
		MusicPlayerActivity player = playingMusic(url, 100000);
		idle(0);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_IMAGE, PlayCMD.PLAY_CMD_ISEXIST, null, 0));
		assertEquals(PlayState.PLAY_STATE_EXIST, last().state);
		assertEquals(MediaType.MEDIA_TYPE_MUSIC, last().type);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_VIDEO, PlayCMD.PLAY_CMD_PAUSE, "", 0));
		assertEquals(PlayState.PLAY_STATE_PLAY, last().state);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_SYN_FAIL, "", 0));
		idle(0);
		assertTrue(ShadowToast.showedCustomToast("当前只采用电视播放模式", R.id.message));
		// EXIT while playing: no seekbar tick is left to run on the player
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_EXIT, "", 0));
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertFalse(player.mHandler.hasMessages(AVPlayerActivity.HandlerMsg.HMSG_TIMER_UPDATE_SEEKBAR.ordinal()));
	}

	@Test
	public void playerErrorStopsAndExits() {
		String url = "http://127.0.0.1:8099/broken.mp3";
		MediaInfo info = new MediaInfo(100000, 0);
		info.scheduleErrorAtOffset(2000, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), info);
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_PLAY, url, 0));
		MusicPlayerActivity player = startedPlayer(MusicPlayerActivity.class);
		idle(3000);
		assertTrue(ShadowToast.showedCustomToast("音乐加载出错！", R.id.message));
		assertEquals(PlayState.PLAY_STATE_ERROR, states.get(states.size() - 2).state);
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertTrue(player.isFinishing());
	}

	String highlighted(View lyricView) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		lyricView.draw(canvas);
		ShadowCanvas c = shadowOf(canvas);
		return c.getTextHistoryCount() == 0 ? null : c.getDrawnTextEvent(0).text;
	}

	@Test
	public void aSongWithoutALyricSaysSo() throws Exception {
		System.setProperty(LocalLyricSource.SETTING, new File(app.getCacheDir(), "no lyrics").getPath());
		TestFiles.Server server = new TestFiles.Server(TestFiles.mp3("雨后", "Eric", 40));
		try {
			View lyricView = playingMusic(server.url("/song.mp3"), 60000).findViewById(R.id.lyric_view);
			for (int i = 0; i < 200 && !"未搜索到歌词".equals(highlighted(lyricView)); i++)
				Thread.sleep(50);
			assertEquals("未搜索到歌词", highlighted(lyricView));
		} finally {
			server.http.stop(0);
			System.clearProperty(LocalLyricSource.SETTING);
		}
	}

	@Test
	public void lyricsOfTheSongAreFoundShownAndFollowTime() throws Exception {
		File source = new File(app.getCacheDir(), "lyrics");
		TestFiles.write(new File(source, "baidu/Eric - 雨后.lrc"), "[ti:雨后]\n[00:01.00]one\n[00:05.50]two\n[00:09.00]three\n", "GBK");
		System.setProperty(LocalLyricSource.SETTING, source.getPath());
		TestFiles.Server server = new TestFiles.Server(TestFiles.mp3("雨后", "Eric", 40));
		try {
			String url = server.url("/song.mp3");
			MusicPlayerActivity player = playingMusic(url, 60000);
			View lyricView = player.findViewById(R.id.lyric_view);
			// the lyric is searched and fetched on the view's own thread
			for (int i = 0; i < 200 && (highlighted(lyricView) == null || highlighted(lyricView).startsWith("正在")); i++)
				Thread.sleep(50);
			assertTrue(new File(app.getFilesDir(), "song.lrc").exists());
			PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_MUSIC, PlayCMD.PLAY_CMD_SEEK, "", 0));
			idle(2000);
			assertEquals("one", highlighted(lyricView));
			idle(5000);
			assertEquals("two", highlighted(lyricView));
			// a line is highlighted from its very start time
			((LyricView) lyricView).SelectIndex(5500);
			assertEquals("two", highlighted(lyricView));
			// the next song's lyric, of one line, is shown from its start while the second line was lit
			TestFiles.write(new File(source, "baidu/Eric - 晴天.lrc"), "[00:01.00]sun\n", "GBK");
			server.body = TestFiles.mp3("晴天", "Eric", 40);
			((LyricView) lyricView).downLoadLyricView(player, server.url("/sun.mp3"));
			for (int i = 0; i < 200 && !"sun".equals(highlighted(lyricView)); i++)
				idle(50);
			assertEquals("sun", highlighted(lyricView));
		} finally {
			server.http.stop(0);
			System.clearProperty(LocalLyricSource.SETTING);
		}
	}
}
