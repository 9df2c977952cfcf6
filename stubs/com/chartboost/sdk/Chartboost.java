/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): only the interstitial calls
 * the SDK makes. An interstitial is cached per location, and showing it uses it up.
 */
package com.chartboost.sdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cached = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Caches at once; Chartboost loads the ad over the network first.
     */
    public static void cacheInterstitial(String location) {
        cached.add(location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            System.out.println("Chartboost interstitial shown at " + location);
        }
    }
}
