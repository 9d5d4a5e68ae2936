package com.selnolix.familycontrolcenter;

/**
 * The family control centre's prompt window over the screen. This program shows none, so removing
 * it only ends the wait that the floating button keeps for it.
 */
public class PromptManagement {
	public static void removeWindow() {
		PropertySet.isThreadRun = false;
	}
}
