/* Stand-in for the Fyber SDK's interstitial (com.fyber.ads.interstitials.InterstitialAd): once started, it reports shown and then closed. */
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.Ad;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    public InterstitialAd withListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Displays nothing here; the Fyber SDK puts the ad on screen.
     */
    public void start(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onAdShown(this));
        handler.post(() -> listener.onAdClosed(this, InterstitialAdCloseReason.ReasonUserClosedAd));
    }
}
