/* Stand-in for the MoPub SDK's log (com.mopub.common.logging.MoPubLog): debug lines show from Level.ALL. */
package com.mopub.common.logging;

import android.util.Log;

import java.util.logging.Level;

public class MoPubLog {
    private static volatile Level level = Level.INFO;

    public static void setSdkHandlerLevel(Level newLevel) {
        level = newLevel;
    }

    public static void d(String message) {
        if (level.intValue() <= Level.FINE.intValue()) {
            Log.d("MoPub", message);
        }
    }
}
