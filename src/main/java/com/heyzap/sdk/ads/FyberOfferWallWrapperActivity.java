/*
 * Subclasses the Fyber offer wall activity to report its lifecycle to one static listener.
 * onCreate reports a show, and the first onPause while finishing reports either a hide or a
 * failure to show.
 */
package com.heyzap.sdk.ads;

import android.os.Bundle;

import com.fyber.ads.ofw.OfferWallActivity;

public final class FyberOfferWallWrapperActivity extends OfferWallActivity {
    /**
     * Shared by every instance, and each call to setStatusListener replaces it; it is called
     * without a null check, so it must be set before the activity starts.
     */
    private static StatusListener statusListener;

    private boolean shown = false;
    private boolean closed = false;

    public static void setStatusListener(final StatusListener statusListener) {
        FyberOfferWallWrapperActivity.statusListener = statusListener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!closed) {
            statusListener.onShow();
            shown = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isFinishing skips pauses from simply going to the background, and the closed flag makes
        // the close report happen only once.
        if(!closed && isFinishing()) {
            closed = true;

            if(shown) {
                statusListener.onHide();
            } else {
                statusListener.onFailedToShow();
            }
        }
    }

    static public interface StatusListener {
        public void onFailedToShow();

        public void onShow();

        public void onHide();
    }
}
