/*
 * Writes log lines at verbose, debug, info and error level, all under the tag "chat", so one
 * logcat tag filter shows them together.
 */
package com.dramevik.chat.utils;

import android.util.Log;

/** The chat program's log lines, under one tag. */
public final class DebugLogs {
    private static final String TAG = "chat";

    private DebugLogs() {
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
