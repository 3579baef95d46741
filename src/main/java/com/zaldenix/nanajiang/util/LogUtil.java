/*
 * Writes messages to the Android log under one fixed tag: log at info level, debug at debug level.
 */
package com.zaldenix.nanajiang.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Nanajiang";

    public static void trackEvent(String name) {
    }

    public static void trackPageView(String activityName) {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
