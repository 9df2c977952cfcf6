/*
 * Stand-in for the MoPub SDK's banner view (com.mopub.mobileads.MoPubView): a known ad unit
 * loads; the banner itself is a plain grey placeholder.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Test ads and others are alike here. */
    public void setTesting(boolean testing) {
    }

    /**
     * Loads no creative here, so the view stays a grey box; MoPub fills it with the ad.
     */
    public void loadAd() {
        final MoPubErrorCode error = MoPub.checkAdUnitId(adUnitId);
        MoPub.post(() -> {
            if (listener != null && error == null) {
                listener.onBannerLoaded(this);
            } else if (listener != null) {
                listener.onBannerFailed(this, error);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
