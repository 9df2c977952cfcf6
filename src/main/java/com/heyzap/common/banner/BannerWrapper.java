/*
 * Lets the banner display place a network's banner view, read its size, follow its size changes
 * and remove it, without knowing which network it came from.
 */
package com.heyzap.common.banner;

import android.view.View;

/**
 * A network's shown banner, as the banner display places and removes it.
 */
public interface BannerWrapper {

    /** Tears the banner down; true when this call did it. */
    boolean destroyBanner(boolean force);

    int getAdHeight();

    int getAdWidth();

    View getRealBannerView();

    void setSizeChangeListener(OnSizeChangeListener onSizeChangeListener);

    interface OnSizeChangeListener {
        void onSizeChange(int width, int height);
    }
}
