/*
 * Subclasses Fyber's rewarded video activity to report to one static listener. Receiving offers
 * reports a show. Closing reports a hide or a failure to show, then completion or incompletion,
 * before the superclass closes.
 */
package com.heyzap.sdk.ads;

import com.fyber.ads.videos.RewardedVideoActivity;

public final class FyberRewardedWrapperActivity extends RewardedVideoActivity {
    /**
     * Shared by all instances and replaced on each set; it must be non-null before callbacks
     * arrive.
     */
    private static StatusListener statusListener;

    private boolean shown = false;
    private boolean closed = false;

    public static void setStatusListener(final StatusListener statusListener) {
        FyberRewardedWrapperActivity.statusListener = statusListener;
    }

    @Override
    public void didReceiveOffers(final boolean isImmediatePlay) {
        // Set before super runs, so a later close reports a hide instead of a failure.
        shown = true;
        statusListener.onShow();

        super.didReceiveOffers(isImmediatePlay);
    }

    @Override
    protected void setResultAndClose(final String status) {
        if(shown) {
            statusListener.onHide();
        } else {
            statusListener.onFailedToShow();
        }

        closed = true;

        // Any status other than these two reports neither completion nor incompletion.
        if("CLOSE_FINISHED".equals(status)) {
            statusListener.onComplete();
        } else if("CLOSE_ABORTED".equals(status)) {
            statusListener.onIncomplete();
        }

        // The superclass close runs only after every listener callback.
        super.setResultAndClose(status);
    }

    static public interface StatusListener {
        public void onFailedToShow();

        public void onShow();

        public void onHide();

        public void onComplete();

        public void onIncomplete();
    }
}
