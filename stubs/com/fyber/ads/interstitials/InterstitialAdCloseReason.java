/* Stand-in for the Fyber SDK's interstitial close reasons (com.fyber.ads.interstitials.InterstitialAdCloseReason). */
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason { ReasonUserClosedAd, ReasonUserClickedOnAd, ReasonError }
