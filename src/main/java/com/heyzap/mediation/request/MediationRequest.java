/*
 * Holds an immutable value that the public ad classes build for each display call and pass to the
 * mediation. Interstitial, video and incentivized displays set both options to null. The offer
 * wall sets only its options and banners set only banner options, so either options getter may
 * return null.
 */
package com.heyzap.mediation.request;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.OfferWall;

/**
 * A request to show an ad: the activity that asks, and the offer-wall or banner options.
 */
public class MediationRequest {
    private final Activity requestingActivity;
    private final OfferWall.OfferWallOptions offerWallOptions;
    private final HeyzapAds.BannerOptions bannerOptions;

    public MediationRequest(Activity requestingActivity, OfferWall.OfferWallOptions offerWallOptions, HeyzapAds.BannerOptions bannerOptions) {
        this.requestingActivity = requestingActivity;
        this.offerWallOptions = offerWallOptions;
        this.bannerOptions = bannerOptions;
    }

    public Activity getRequestingActivity() {
        return requestingActivity;
    }

    public OfferWall.OfferWallOptions getOfferWallOptions() {
        return offerWallOptions;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }
}
