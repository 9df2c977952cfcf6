/*
 * Keeps at most one banner view, currentView, in static state and moves it on and off the screen.
 * display either re-places an existing view or creates a new one and asks the mediation to fetch,
 * then display, a banner. The display's events fill and place the view, while errors clear it.
 * hide and destroy both detach; only destroy also releases the view and the network banner, so the
 * next display fetches anew. All callbacks run on the mediation's UI executor.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.request.MediationRequest;

/**
 * One banner at a time, placed at a gravity over the activity: in a popup window when
 * usePopupView is set, else in the activity's content view. Call it on the main thread.
 */
public class BannerAd {
    public static boolean usePopupView = false;

    private static volatile HeyzapAds.BannerListener bannerListener;
    private static BannerAdView currentView;
    private static PopupWindow popup;

    private BannerAd() {
    }

    /** Shows the banner at the gravity: a hidden one again, else a new one fetched for the tag. */
    public static void display(final Activity activity, final int gravity, final String tag) {
        // An existing view, loaded or still loading, is reused. The gravity may change, but the
        // tag is ignored and no fetch is made.
        if (currentView != null) {
            place(activity, gravity);
            return;
        }
        // currentView is set before the fetch, so a second display while this one loads reuses
        // this view instead of fetching again.
        final BannerAdView view = currentView = new BannerAdView(activity);
        HeyzapAds.mediation.fetch(Constants.AdUnit.BANNER, tag).addListener(() -> {
            AdDisplay display = HeyzapAds.mediation.display(Constants.AdUnit.BANNER, tag,
                    new MediationRequest(activity, null, new HeyzapAds.BannerOptions()), null);
            if (display == null) {
                // A null display means the mediation had nothing to show once the fetch settled;
                // the error clears this view so the next display fetches again.
                onError(view, "No banner to show for " + tag);
                return;
            }
            display.displayEventStream.addListener(result -> {
                if (!result.success) {
                    onError(view, result.errorMessage);
                } else if (view == currentView) {
                    view.setBannerWrapper(result.bannerWrapper);
                    place(activity, gravity);
                    if (bannerListener != null) {
                        bannerListener.onAdLoaded(view);
                    }
                }
            }, HeyzapAds.mediation.uiThreadExecutorService);
            display.clickEventStream.addListener(click -> {
                if (bannerListener != null) {
                    bannerListener.onAdClicked(view);
                }
            }, HeyzapAds.mediation.uiThreadExecutorService);
        }, HeyzapAds.mediation.uiThreadExecutorService);
    }

    private static void onError(BannerAdView view, String message) {
        // currentView is cleared only when it is still this view, so an error from an older load
        // cannot remove a newer banner. The listener hears the error either way.
        if (view == currentView) {
            currentView = null;
        }
        if (bannerListener != null) {
            bannerListener.onAdError(view, new HeyzapAds.BannerError(message));
        }
    }

    private static void place(Activity activity, int gravity) {
        // Detaching first keeps the view in one parent at a time; Android throws when a view that
        // already has a parent is added again.
        detach();
        if (usePopupView) {
            popup = new PopupWindow(currentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        } else {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // FrameLayout.LayoutParams carry the gravity that the content frame uses to position
            // the banner, at its own wrapped size.
            content.addView(currentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    private static void detach() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // The view may sit in the content layout or in a popup's container; whichever parent holds
        // it removes it.
        if (currentView != null && currentView.getParent() != null) {
            ((ViewGroup) currentView.getParent()).removeView(currentView);
        }
    }

    /** Takes the banner off the screen; display shows it again. */
    public static void hide() {
        detach();
    }

    public static void destroy() {
        detach();
        if (currentView != null) {
            currentView.destroy();
            currentView = null;
        }
    }

    public static BannerAdView getCurrentBannerAdView() {
        return currentView;
    }

    public static void setBannerListener(HeyzapAds.BannerListener listener) {
        bannerListener = listener;
    }
}
