/*
 * Keeps the adapters of networks that fetch an ad ahead of time and show it later. A subclass
 * implements fetch to return a future that settles with a DisplayableFetchResult. start calls
 * fetch, adds a logging listener that runs on the shared executorService, and hands the same
 * future back. A successful result carries a CachedAd, which shows the ad and can report its own
 * expiry through an ExpiryListener; a failed result carries a FetchFailure instead.
 */
package com.heyzap.mediation.abstr;

import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.request.MediationRequest;

/**
 * A network whose ads are fetched ahead and shown later from what the fetch kept.
 */
public abstract class FetchBackedNetworkAdapter extends NetworkAdapter {

    /**
     * Called by start with the options start was given; the future it returns is the one the
     * caller of start receives.
     */
    protected abstract SettableFuture<DisplayableFetchResult> fetch(FetchOptions options);

    /** Fetches for the mediation, which keeps the returned fetch until the ad is shown. */
    public SettableFuture<DisplayableFetchResult> start(final FetchOptions options) {
        final SettableFuture<DisplayableFetchResult> fetch = fetch(options);
        // The listener runs on executorService, which NetworkAdapter.initialize sets, so start
        // belongs after initialize.
        fetch.addListener(() -> {
            // By the time a listener runs, the future has settled, so this read does not wait.
            DisplayableFetchResult result = FutureUtils.getImmediatelyOrDefault(fetch, null);
            Logger.format("Fetch of %s: %s", options, result.success ? "ready" : result.fetchFailure.message);
        }, executorService);
        return fetch;
    }

    /** A fetch's outcome: an ad ready to show, or why there is none. */
    public static class DisplayableFetchResult {
        /**
         * Exactly one of cachedAd and fetchFailure is set, and success says which one; the two
         * constructors are the only way to keep this rule.
         */
        public final boolean success;
        public final CachedAd cachedAd;
        public final FetchFailure fetchFailure;

        public DisplayableFetchResult(CachedAd cachedAd) {
            this.success = true;
            this.cachedAd = cachedAd;
            this.fetchFailure = null;
        }

        public DisplayableFetchResult(FetchFailure fetchFailure) {
            this.success = false;
            this.cachedAd = null;
            this.fetchFailure = fetchFailure;
        }
    }

    public interface CachedAd {
        void setExpiryListener(ExpiryListener expiryListener);

        AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions options);
    }

    public interface ExpiryListener {
        /**
         * The expired ad is passed in, so one listener can serve several cached ads.
         */
        void onExpired(CachedAd cachedAd);
    }
}
