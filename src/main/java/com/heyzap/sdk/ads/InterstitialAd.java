/*
 * Gives a static front to interstitials: fetch, availability and display forward to the shared
 * mediation under the INTERSTITIAL ad unit with the caller's tag. display passes a request holding
 * only the activity, with no custom data.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.request.MediationRequest;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void fetch(String tag) {
        HeyzapAds.mediation.fetch(Constants.AdUnit.INTERSTITIAL, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.mediation.isAvailable(Constants.AdUnit.INTERSTITIAL, tag);
    }

    public static void display(Activity activity, String tag) {
        HeyzapAds.mediation.display(Constants.AdUnit.INTERSTITIAL, tag, new MediationRequest(activity, null, null), null);
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        HeyzapAds.mediation.setStatusListener(Constants.AdUnit.INTERSTITIAL, listener);
    }
}
