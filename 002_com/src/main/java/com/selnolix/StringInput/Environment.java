package com.selnolix.StringInput;

import android.util.Log;

/**
 * The input method's environment: needDebug tells whether its debug lines are wanted, that is
 * whether the log tag "IMEService" is set to DEBUG (setprop log.tag.IMEService DEBUG).
 */
public class Environment {
	private static Environment mInstance;

	public static synchronized Environment getInstance() {
		if (mInstance == null) {
			mInstance = new Environment();
		}
		return mInstance;
	}

	public boolean needDebug() {
		return Log.isLoggable("IMEService", Log.DEBUG);
	}
}
