package com.selnolix.mediaSharePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the player tests share: a controller registered through PlayerInterface.mInstance, and the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
	protected Application app;
	protected final List<PlayStateData> states = new ArrayList<PlayStateData>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// each test is a fresh process of the app
		PlayerInterface.mInstance = new PlayerInterface(null);
		// the controlling app registers its state doer, as 001 and 002 do
		PlayerInterface.mInstance.registerDoer(new PlayStateData.IPlayStateDataDoer() {
			public void onReceive(PlayStateData info) {
				states.add(info);
			}
		}, app);
	}

	public static PlayCmdData cmd(MediaType type, PlayCMD c, String url, int pos) {
		PlayCmdData d = new PlayCmdData();
		d.type = type;
		d.cmd = c;
		d.fileURL = url;
		d.pos = pos;
		return d;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The host's part: the activity that the started intent resolves to is created with it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startedPlayer(Class<T> cls) {
		Intent it = shadowOf(app).getNextStartedActivity();
		assertNotNull("no player started", it);
		ResolveInfo ri = app.getPackageManager().resolveActivity(it, 0);
		assertEquals(cls.getName(), ri.activityInfo.name);
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	protected PlayStateData last() {
		idle(0);
		return states.get(states.size() - 1);
	}

	public static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(0);
	}

	/** Waits, at most 10 s, for a worker thread of the player to bring the state. */
	protected void awaitState(PlayState state) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle(0);
			if (!states.isEmpty() && states.get(states.size() - 1).state == state)
				return;
			Thread.sleep(20);
		}
		assertEquals(state, last().state);
	}
}
