/*
 * Static helpers for class lookup, dp and pixel conversion, and reading the debuggable and tablet
 * flags from a context.
 */
package com.heyzap.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

public class Utils {

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Density-independent pixels to pixels. */
    public static int getScaledSize(Context context, float dp) {
        // With density 2.0, 10.25 dp gives 20.5, and Math.round rounds the half up, giving 21 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels to density-independent pixels. */
    public static int getInverseScaledSize(Context context, float px) {
        // With density 1.5, 100 px gives 66.67, which rounds to 67 dp; 67 dp converts back to 101
        // px, so a round trip need not return the starting value.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** True when the app is built debuggable. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; large and xlarge screens count as tablets, normal and
        // small ones do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
