/*
 * Holds a network's real banner view, added once the banner loads, sized to the wrapper's ad width
 * and height. destroy empties the view and tells the wrapper to destroy its banner. Before
 * setBannerWrapper runs, destroy only removes children.
 */
package com.heyzap.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.heyzap.common.banner.BannerWrapper;

/**
 * The view that holds a network's banner where BannerAd places it.
 */
public class BannerAdView extends FrameLayout {
    private BannerWrapper bannerWrapper;

    public BannerAdView(Context context) {
        super(context);
    }

    void setBannerWrapper(BannerWrapper bannerWrapper) {
        this.bannerWrapper = bannerWrapper;
        addView(bannerWrapper.getRealBannerView(), new LayoutParams(bannerWrapper.getAdWidth(), bannerWrapper.getAdHeight()));
    }

    void destroy() {
        removeAllViews();
        if (bannerWrapper != null) {
            bannerWrapper.destroyBanner(true);
        }
    }
}
