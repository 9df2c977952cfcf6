/*
 * Gives a static front to rewarded ads: each call forwards to the shared mediation with the
 * INCENTIVIZED ad unit and the caller's tag. Every display overload ends in the three-argument
 * form, which builds a MediationRequest with no offer-wall or banner options. The overload without
 * a tag uses Constants.DEFAULT_TAG, and the one without custom data passes null.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.request.MediationRequest;

public class IncentivizedAd {

    private IncentivizedAd() {
    }

    public static void fetch(String tag) {
        HeyzapAds.mediation.fetch(Constants.AdUnit.INCENTIVIZED, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.mediation.isAvailable(Constants.AdUnit.INCENTIVIZED, tag);
    }

    public static void display(Activity activity, String tag) {
        display(activity, tag, null);
    }

    /** Shows the ad fetched for the default tag; the custom data goes with the incentive report. */
    public static void display(String customData, Activity activity) {
        // This overload puts the custom data first; the two two-argument overloads are told apart
        // only by the order of their parameter types.
        display(activity, Constants.DEFAULT_TAG, customData);
    }

    /** The custom data goes with the incentive report to the server. */
    public static void display(Activity activity, String tag, String customData) {
        HeyzapAds.mediation.display(Constants.AdUnit.INCENTIVIZED, tag, new MediationRequest(activity, null, null), customData);
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        HeyzapAds.mediation.setStatusListener(Constants.AdUnit.INCENTIVIZED, listener);
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        HeyzapAds.mediation.setIncentiveResultListener(listener);
    }
}
