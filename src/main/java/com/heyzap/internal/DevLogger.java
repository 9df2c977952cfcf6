/*
 * Writes developer warnings under their own tag, without the debug switch that gates the SDK's
 * other log lines.
 */
package com.heyzap.internal;

import android.util.Log;

/**
 * Warnings for the app's developer about how the SDK is called; always shown.
 */
public class DevLogger {
    private static final String TAG = "HeyzapDev";

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
