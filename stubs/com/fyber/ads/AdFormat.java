/* Stand-in for the Fyber SDK's ad formats (com.fyber.ads.AdFormat). */
package com.fyber.ads;

public enum AdFormat { INTERSTITIAL, REWARDED_VIDEO, OFFER_WALL }
