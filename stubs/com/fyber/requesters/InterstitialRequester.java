/* Stand-in for the Fyber SDK's interstitial requester (com.fyber.requesters.InterstitialRequester): hands back an interstitial. */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.interstitials.InterstitialAd;

public class InterstitialRequester {
    private final AdRequestCallback callback;

    private InterstitialRequester(AdRequestCallback callback) {
        this.callback = callback;
    }

    public static InterstitialRequester create(AdRequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    public void request(Context context) {
        // Always finds an ad here; the Fyber SDK can answer onAdNotAvailable.
        Fyber.answer(callback, () -> callback.onAdAvailable(new InterstitialAd()));
    }
}
