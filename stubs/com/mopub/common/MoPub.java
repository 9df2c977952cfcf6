/*
 * Stand-in for the MoPub SDK (com.mopub.*): the class whose presence tells that MoPub is on
 * board, and what the other stand-in MoPub classes share. An ad unit id is known when it has
 * MoPub's form, 32 hexadecimal digits; a missing id or an unknown one fails with an error code.
 * Answers come on the main thread, after the call that asked.
 */
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPub {

    /** Null for a known ad unit id, else the error code a load gets. */
    public static MoPubErrorCode checkAdUnitId(String adUnitId) {
        MoPubLog.d("Loading ad unit " + adUnitId);
        if (adUnitId == null || adUnitId.isEmpty()) {
            return MoPubErrorCode.MISSING_AD_UNIT_ID;
        }
        // Any well-formed id fills here, while MoPub's servers can still answer NO_FILL.
        return adUnitId.matches("[0-9a-f]{32}") ? null : MoPubErrorCode.NO_FILL;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
