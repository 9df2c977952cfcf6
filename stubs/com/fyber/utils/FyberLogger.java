/* Stand-in for the Fyber SDK's log switch (com.fyber.utils.FyberLogger). */
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    private static volatile boolean enabled = false;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("Fyber", message);
        }
    }
}
