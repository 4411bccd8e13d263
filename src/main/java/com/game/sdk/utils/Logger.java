/*
 * Static wrappers that write info and error messages to logcat under one fixed tag.
 */
package com.game.sdk.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "GameH5";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
