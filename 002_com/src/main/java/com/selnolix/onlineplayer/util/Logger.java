package com.selnolix.onlineplayer.util;

import android.util.Log;

/**
 * The online player's log: android.util.Log under one tag, each line led by the names of the
 * calling methods, as many as init().setMethodCount asks for.
 */
public class Logger {

    private static final String TAG = "OnlinePlayer";
    private static final Settings sSettings = new Settings();

    public static class Settings {
        private int mMethodCount = 1;

        public Settings setMethodCount(int methodCount) {
            mMethodCount = methodCount;
            return this;
        }
    }

    public static Settings init() {
        return sSettings;
    }

    public static void v(String message) {
        Log.v(TAG, callers() + message);
    }

    public static void d(String message) {
        Log.d(TAG, callers() + message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, callers() + message, throwable);
    }

    /** the callers of v, d or e: frame 0 is this method, 1 the log method */
    private static String callers() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder names = new StringBuilder();
        for (int i = 2; i < stack.length && i < 2 + sSettings.mMethodCount; i++) {
            names.append(stack[i].getMethodName()).append(": ");
        }
        return names.toString();
    }
}
