package com.selnolix.mediaSharePlayer.common.customview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.ImagePlayerActivity;
import com.selnolix.mediaSharePlayer.PlayerTestBase;
import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.TestFiles;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ImagePlayerTest extends PlayerTestBase {

	ImagePlayerActivity show(String url) throws Exception {
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_IMAGE, PlayCMD.PLAY_CMD_PLAY, url, 0));
		ImagePlayerActivity player = startedPlayer(ImagePlayerActivity.class);
		// a picture that is shown reports STOP
		awaitState(url == null ? PlayState.PLAY_STATE_ERROR : PlayState.PLAY_STATE_STOP);
		return player;
	}

	@Test
	public void pictureFileIsShown() throws Exception {
		File pic = TestFiles.write(new File(app.getFilesDir(), "pics/a.png"), TestFiles.png(300, 400));
		ImagePlayerActivity player = show(pic.getPath());
		assertEquals(MediaType.MEDIA_TYPE_IMAGE, last().type);
		assertEquals(pic.getPath(), last().fileURL);
		assertEquals("a.png", ((TextView) player.findViewById(R.id.image_name)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.imageView).getVisibility());
		// a command with an empty fileURL keeps the picture's
		PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_IMAGE, PlayCMD.PLAY_CMD_EXIT, "", 0));
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertEquals(pic.getPath(), last().fileURL);
	}

	@Test
	public void pictureUrlIsDownloadedIntoTheCache() throws Exception {
		byte[] png = TestFiles.png(200, 100);
		TestFiles.Server server = new TestFiles.Server(png);
		try {
			show(server.url("/pics/b.png"));
			File cached = new File(app.getFilesDir(), "b.png");
			assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
			assertTrue(!new File(cached.getPath() + ".mstmp").exists());
			// shown again from the cache: a file at least as long as the download is kept
			server.body = TestFiles.png(10, 10);
			show(server.url("/other/b.png"));
			assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
		} finally {
			server.http.stop(0);
		}
	}

	float[] values(TouchImageView view) {
		float[] v = new float[9];
		view.matrix.getValues(v);
		return v;
	}

	@Test
	public void keysRotateZoomAndMoveThePicture() throws Exception {
		File pic = TestFiles.write(new File(app.getFilesDir(), "c.png"), TestFiles.png(300, 400));
		ImagePlayerActivity player = show(pic.getPath());
		TouchImageView view = (TouchImageView) player.findViewById(R.id.imageView);
		float[] fitted = values(view);
		key(player, KeyEvent.KEYCODE_PROG_YELLOW);
		assertEquals(1, values(view)[android.graphics.Matrix.MSKEW_Y] / fitted[0], 0.001f);
		key(player, KeyEvent.KEYCODE_PROG_BLUE);
		// zoom in until the picture would be too large and the zoom is refused
		float[] before;
		int zooms = 0;
		do {
			before = values(view);
			key(player, KeyEvent.KEYCODE_PROG_RED);
		} while (values(view)[0] != before[0] && ++zooms < 20);
		assertTrue(zooms > 1 && zooms < 20);
		// a move starts from the picture as shown, not from the refused zoom
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		float[] moved = values(view);
		assertEquals(before[0], moved[0], 0.001f);
		assertEquals(before[2], moved[2], 0.001f);
		assertEquals(before[5] + 80, moved[5], 0.001f);

		View bar = player.findViewById(R.id.image_widget_container);
		key(player, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, bar.getVisibility());
		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(PlayState.PLAY_STATE_EXIT, last().state);
		assertTrue(player.isFinishing());
	}

	@Test
	public void missingPicturesReportError() throws Exception {
		show(null);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.image_load_fail)));
		TestFiles.Server server = new TestFiles.Server(null);
		try {
			PlayerInterface.mInstance.sendData(cmd(MediaType.MEDIA_TYPE_IMAGE, PlayCMD.PLAY_CMD_PLAY, server.url("/gone.png"), 0));
			states.clear();
			awaitState(PlayState.PLAY_STATE_ERROR);
		} finally {
			server.http.stop(0);
		}
	}
}
