/*
 * Gates debug lines on one process-wide volatile switch that any thread may flip; errors bypass
 * the switch.
 */
package com.heyzap.internal;

import android.util.Log;

/**
 * The SDK's log. Its lines show only while debug logging is on; errors always show.
 */
public class Logger {
    private static final String TAG = "Heyzap";
    private static volatile boolean debugLogging = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void format(String format, Object... args) {
        // Checking the switch first skips building the formatted string when nothing will be
        // logged; log then checks it a second time.
        if (debugLogging) {
            log(String.format(format, args));
        }
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
