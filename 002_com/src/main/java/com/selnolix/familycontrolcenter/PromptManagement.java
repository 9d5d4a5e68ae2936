package com.selnolix.familycontrolcenter;

import android.view.View;
import android.view.WindowManager;

/**
 * The family control centre's prompt window over the screen: one view at a time.
 */
public class PromptManagement {
	private static WindowManager sWindowManager = null;
	private static View sWindow = null;

	public static void showWindow(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
		removeWindow();
		sWindowManager = windowManager;
		sWindow = view;
		windowManager.addView(view, params);
	}

	public static void removeWindow() {
		if (sWindowManager != null && sWindow != null) {
			sWindowManager.removeView(sWindow);
		}
		sWindow = null;
		PropertySet.isThreadRun = false;
	}
}
