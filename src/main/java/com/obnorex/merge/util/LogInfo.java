package com.obnorex.merge.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogInfo {
    public static final String TAG = "merge";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
