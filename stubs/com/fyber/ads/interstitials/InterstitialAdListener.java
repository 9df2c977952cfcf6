/* Stand-in for the Fyber SDK's interstitial listener (com.fyber.ads.interstitials.InterstitialAdListener). */
package com.fyber.ads.interstitials;

public interface InterstitialAdListener {
    void onAdShown(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason);

    void onAdError(InterstitialAd ad, String message);
}
