/*
 * Passes calls straight to the Chartboost SDK's static interstitial methods, keyed by location.
 * fetch caches an ad, isAvailable asks whether one is cached, and show displays it. The single
 * instance holds no state of its own.
 */
package com.heyzap.mediation.hacks;

import com.chartboost.sdk.Chartboost;

/**
 * Interstitials at a named location, asked of the Chartboost SDK directly rather than through the
 * mediation.
 */
public class ChartboostHack {
    private static final ChartboostHack INSTANCE = new ChartboostHack();

    private ChartboostHack() {
    }

    public static ChartboostHack instance() {
        return INSTANCE;
    }

    public void fetch(String location) {
        Chartboost.cacheInterstitial(location);
    }

    public boolean isAvailable(String location) {
        return Chartboost.hasInterstitial(location);
    }

    public void show(String location) {
        Chartboost.showInterstitial(location);
    }
}
