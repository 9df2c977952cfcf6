/*
 * Wraps the start context for the adapters and hands it out only as an Activity; because of the
 * instanceof check, any other context, or null, yields null.
 */
package com.heyzap.internal;

import android.app.Activity;
import android.content.Context;

/**
 * The context that the SDK was started with, as the network adapters see it.
 */
public class ContextReference {
    private final Context context;

    public ContextReference(Context context) {
        this.context = context;
    }

    /** The Activity the SDK was started with, or null when it was started with another context. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }
}
