package com.selnolix.familycontrolcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The floating set-top-box button: a layout that hands the remote's keys to its controller.
 */
public class FloatWindowLayout extends FrameLayout {

	public interface RemoteInterface {
		boolean onNaviUp();

		boolean onNaviDown();

		boolean onNaviLeft();

		boolean onNaviRight();

		boolean onEnter();

		boolean onVolumeUp();

		boolean onVolumeDown();

		boolean onChannelUp();

		boolean onChannelDown();

		boolean onBack();

		boolean onMenu();

		boolean onSource();
	}

	private RemoteInterface mRemote = null;

	public FloatWindowLayout(Context context) {
		super(context);
	}

	public FloatWindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoteController(RemoteInterface remote) {
		mRemote = remote;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mRemote != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean handled;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP: handled = mRemote.onNaviUp(); break;
			case KeyEvent.KEYCODE_DPAD_DOWN: handled = mRemote.onNaviDown(); break;
			case KeyEvent.KEYCODE_DPAD_LEFT: handled = mRemote.onNaviLeft(); break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: handled = mRemote.onNaviRight(); break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: handled = mRemote.onEnter(); break;
			case KeyEvent.KEYCODE_VOLUME_UP: handled = mRemote.onVolumeUp(); break;
			case KeyEvent.KEYCODE_VOLUME_DOWN: handled = mRemote.onVolumeDown(); break;
			case KeyEvent.KEYCODE_CHANNEL_UP: handled = mRemote.onChannelUp(); break;
			case KeyEvent.KEYCODE_CHANNEL_DOWN: handled = mRemote.onChannelDown(); break;
			case KeyEvent.KEYCODE_BACK: handled = mRemote.onBack(); break;
			case KeyEvent.KEYCODE_MENU: handled = mRemote.onMenu(); break;
			case KeyEvent.KEYCODE_TV_INPUT: handled = mRemote.onSource(); break;
			default: handled = false;
			}
			if (handled) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
