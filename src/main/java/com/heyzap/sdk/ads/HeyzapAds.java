/*
 * Serves as a static entry point that forwards most calls to one shared MediationManager, the
 * mediation field, which the package's ad classes use as well. It also holds SDK-wide state
 * outside the mediation: the single DemographicInfo, the last location the app set and the
 * framework string. The nested interfaces are the listener shapes that apps implement for status,
 * incentive, banner and network callbacks. The nested value classes carry banner errors and sizes.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.ViewGroup;

import com.fyber.utils.FyberLogger;
import com.heyzap.mediation.MediationManager;
import com.mopub.common.logging.MoPubLog;

import org.json.JSONObject;

import java.util.logging.Level;

/**
 * The SDK's entry point: starts the mediation for a publisher and holds the SDK-wide settings.
 */
public class HeyzapAds {
    /** The framework the app is built with; the server gets it at start. */
    public static String framework = "android";

    /**
     * Package-private, so that BannerAd, OfferWall and the other ad classes all reach this one
     * manager. It is created when the class loads, before start is called.
     */
    static final MediationManager mediation = new MediationManager();
    private static final DemographicInfo demographicInfo = new DemographicInfo();
    /**
     * volatile, so a location set on one thread is seen by readers on others; it is null until
     * setLocation is called.
     */
    private static volatile Location location;

    private HeyzapAds() {
    }

    /**
     * Starts the SDK for the publisher: the server's configuration is fetched in the background
     * and the networks it configures are started with the activity.
     */
    public static void start(String publisherId, Activity activity, int logLevel) {
        mediation.start(publisherId, activity);
    }

    /** Holds back the hide callback a moment after an ad closes, for hosts that resume slowly. */
    public static void slowClose(boolean slowClose) {
        mediation.setSlowClose(slowClose);
    }

    /** Turns the networks' own verbose logs on or off. */
    public static void setThirdPartyVerboseLogging(boolean enabled) {
        FyberLogger.enableLogging(enabled);
        // Turning logging on sets MoPub's handler to Level.ALL; turning it off returns the handler
        // to Level.INFO instead of silencing it.
        MoPubLog.setSdkHandlerLevel(enabled ? Level.ALL : Level.INFO);
    }

    /** The publisher's custom data from the server's answer at start. */
    public static JSONObject getRemoteData() {
        return mediation.getRemoteData();
    }

    public static boolean isNetworkInitialized(String network) {
        // A network counts as initialized when the mediation has a started adapter under that
        // name, as OfferWall's lookup of "fyber_exchange" relies on.
        return mediation.getStartedAdapter(network) != null;
    }

    /** True when a started network handled the back press. */
    public static boolean onBackPressed() {
        return mediation.onBackPressed();
    }

    /** Fetches asked for from now wait until resumeExpensiveWork. */
    public static void pauseExpensiveWork() {
        mediation.pauseExpensiveWork();
    }

    public static void resumeExpensiveWork() {
        mediation.resumeExpensiveWork();
    }

    public static DemographicInfo getDemographicInfo() {
        return demographicInfo;
    }

    public static void setLocation(Location location) {
        HeyzapAds.location = location;
    }

    /**
     * Package-private; it returns null until the app calls setLocation.
     */
    static Location getLocation() {
        return location;
    }

    /** Opens the screen that lists each network and what it still needs. */
    public static void startTestActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MediationTestActivity.class));
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        mediation.setNetworkCallbackListener(listener);
    }

    /**
     * Ad callbacks carry the tag that was fetched or displayed; the audio callbacks carry none.
     */
    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView view);

        void onAdLoaded(BannerAdView view);

        void onAdError(BannerAdView view, BannerError error);
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String callback);
    }

    public static class BannerError {
        private final String errorMessage;

        public BannerError(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /** A width and height in dp; -1 is the full width, -1 or -2 a height that fits the screen. */
    public static class CreativeSize {
        private final int width;
        private final int height;

        public CreativeSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** A banner's size: the container's when one is given, else the generic size (full width, fitted height). */
    public static class BannerOptions {
        private final CreativeSize containerViewSize = null;
        /**
         * MATCH_PARENT is -1 and WRAP_CONTENT is -2, which in CreativeSize's terms means full
         * width and a fitted height.
         */
        private final CreativeSize genericBannerSize = new CreativeSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public CreativeSize getContainerViewSize() {
            return containerViewSize;
        }

        public CreativeSize getGenericBannerSize() {
            return genericBannerSize;
        }
    }
}
