/*
 * Stand-in for the MoPub SDK's interstitial (com.mopub.mobileads.MoPubInterstitial): a known ad
 * unit loads; a loaded ad, once shown, reports shown and then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Test ads and others are alike here. */
    public void setTesting(boolean testing) {
    }

    public void load() {
        final MoPubErrorCode error = MoPub.checkAdUnitId(adUnitId);
        MoPub.post(() -> {
            ready = error == null;
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing here; MoPub shows the ad full screen and reports dismissed only when the
     * user closes it.
     */
    public void show() {
        if (ready) {
            ready = false;
            listener.onInterstitialShown(this);
            MoPub.post(() -> listener.onInterstitialDismissed(this));
        }
    }

    public void destroy() {
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
