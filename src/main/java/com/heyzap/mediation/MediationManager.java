/*
 * Runs the ad flow for one app. start asks the server for the configuration on a background
 * thread, then creates and starts the adapters on the main thread and completes the started
 * future. fetch waits for that future, queues while expensive work is paused, and keeps one fetch
 * per ad unit and tag, reusing it unless it failed. display takes the finished fetch, shows it,
 * and wires its events to the listeners, the server reports and a delayed refetch.
 */
package com.heyzap.mediation;

import android.app.Activity;

import com.google.common.io.ByteStreams;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.concurrency.UiThreadExecutorService;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.LargeSet;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.DisplayableFetchResult;
import com.heyzap.mediation.abstr.NetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.mediation.adapter.FyberAdapter;
import com.heyzap.sdk.mediation.adapter.MoPubAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The mediation: asks the SDK's server for the publisher's configuration, starts the network
 * adapters that it configures, and fetches and shows ads for each ad unit and tag through them.
 * Listeners are called on the main thread.
 */
public class MediationManager {
    /** The system property that holds the SDK server's address. */
    public static final String SERVER_PROPERTY = "heyzap.server";
    /**
     * Used when the system property is unset; call reads the property on every request.
     */
    private static final String DEFAULT_SERVER = "http://localhost:8080";
    /** How long, with slow close on, the hide callback waits, so that the game is back first. */
    private static final long SLOW_CLOSE_MILLIS = 500;

    /**
     * Daemon threads, so the pool never keeps the process alive; two threads let a report or a
     * scheduled callback run while a server request is still waiting.
     */
    public final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "heyzap");
        thread.setDaemon(true);
        return thread;
    });
    public final UiThreadExecutorService uiThreadExecutorService = new UiThreadExecutorService();

    /**
     * One listener per ad unit; setting another listener for the same unit replaces the first.
     */
    private final Map<Constants.AdUnit, HeyzapAds.OnStatusListener> statusListeners = new ConcurrentHashMap<>();
    /**
     * These fields are volatile because setters may run on any thread while callbacks read them on
     * the main thread.
     */
    private volatile HeyzapAds.OnIncentiveResultListener incentiveResultListener;
    private volatile HeyzapAds.NetworkCallbackListener networkCallbackListener;
    private volatile boolean slowClose = false;

    private final List<FetchBackedNetworkAdapter> adapters = new CopyOnWriteArrayList<>();
    /**
     * Keyed by key(adUnit, tag). An entry leaves only when start clears the map or display takes
     * its ad, and fetchNow replaces it only after it failed.
     */
    private final Map<String, SettableFuture<DisplayableFetchResult>> fetches = new ConcurrentHashMap<>();
    /**
     * Replaced by every start, so later calls to whenStarted and fetch wait on the newest start.
     */
    private volatile SettableFuture<Void> started = SettableFuture.create();
    private volatile JSONObject remoteData = new JSONObject();
    private volatile String publisherId;
    /** Fetches asked for while expensive work is paused; null when it is not paused. */
    private List<Runnable> pausedFetches = null;

    /**
     * Asks the server for the publisher's configuration, then creates the adapters and starts,
     * on the main thread, each one that is on board and configured. A start that fails is logged
     * and leaves no network started.
     */
    public synchronized void start(final String publisherId, final Activity activity) {
        // Resets everything from any earlier start before the request begins, so lookups made
        // during the request see no adapters and no fetches.
        this.publisherId = publisherId;
        adapters.clear();
        fetches.clear();
        remoteData = new JSONObject();
        // The lambda completes this local copy, so a newer start that replaces the field is not
        // completed by this run.
        final SettableFuture<Void> started = this.started = SettableFuture.create();
        executorService.execute(() -> {
            JSONObject networks = new JSONObject();
            try {
                // If the request fails, the answer can't be parsed or it lacks "networks",
                // networks stays empty. Every adapter is still created below, but none is
                // initialized, so every fetch later finds no adapter to serve it. custom_data is
                // optional.
                JSONObject answer = new JSONObject(call("start", "publisher_id", publisherId, "framework", HeyzapAds.framework));
                networks = answer.getJSONObject("networks");
                if (answer.has("custom_data")) {
                    remoteData = answer.getJSONObject("custom_data");
                }
            } catch (IOException | JSONException e) {
                Logger.error("HeyzapAds could not start for publisher " + publisherId, e);
            }
            final JSONObject configurations = networks;
            uiThreadExecutorService.execute(() -> {
                for (FetchBackedNetworkAdapter adapter : Arrays.asList(new FyberAdapter(), new MoPubAdapter())) {
                    adapters.add(adapter);
                    JSONObject configuration = configurations.optJSONObject(adapter.getCanonicalName());
                    // An adapter is initialized only when isOnBoard is true and the answer holds
                    // an object under its canonical name; the others stay in the list that
                    // getAdapters returns.
                    if (adapter.isOnBoard() && configuration != null) {
                        adapter.initialize(new ContextReference(activity), new NetworkAdapter.Configuration(configuration),
                                executorService, uiThreadExecutorService, this::onNetworkCallback);
                    }
                }
                // Set only after the loop, so the tasks and fetches waiting on started see the
                // full adapter list.
                started.set(null);
            });
        });
    }

    /** Runs the task on the main thread once the last start is done. */
    public void whenStarted(Runnable task) {
        // A task added after start is done still goes through the main-thread executor, which
        // posts it, so it never runs in the caller's turn.
        started.addListener(task, uiThreadExecutorService);
    }

    /** Every network adapter of the last start, started or not. */
    public List<FetchBackedNetworkAdapter> getAdapters() {
        // The list is a CopyOnWriteArrayList, so an iteration keeps its snapshot even if a start
        // clears or refills the list.
        return adapters;
    }

    /** The started adapter with that canonical name, or null. */
    public NetworkAdapter getStartedAdapter(String canonicalName) {
        // The first initialized adapter with that name wins, in the order start created them.
        for (NetworkAdapter adapter : adapters) {
            if (adapter.isInitialized() && adapter.getCanonicalName().equals(canonicalName)) {
                return adapter;
            }
        }
        return null;
    }

    public JSONObject getRemoteData() {
        return remoteData;
    }

    public boolean onBackPressed() {
        // Offers the back press to each initialized adapter in list order; the first one that
        // returns true ends the search.
        for (NetworkAdapter adapter : adapters) {
            if (adapter.isInitialized() && adapter.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void setStatusListener(Constants.AdUnit adUnit, HeyzapAds.OnStatusListener listener) {
        statusListeners.put(adUnit, listener);
    }

    public void setIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
    }

    public void setNetworkCallbackListener(HeyzapAds.NetworkCallbackListener listener) {
        networkCallbackListener = listener;
    }

    public void setSlowClose(boolean slowClose) {
        this.slowClose = slowClose;
    }

    private void onNetworkCallback(final String network, final String event) {
        // Read once into a local, so swapping or clearing the listener meanwhile does not change
        // who gets this event; with no listener the event is dropped.
        final HeyzapAds.NetworkCallbackListener listener = networkCallbackListener;
        if (listener != null) {
            uiThreadExecutorService.execute(() -> listener.onNetworkCallback(network, event));
        }
    }

    public synchronized void pauseExpensiveWork() {
        // A second call while paused keeps the fetches already queued.
        if (pausedFetches == null) {
            pausedFetches = new ArrayList<>();
        }
    }

    public void resumeExpensiveWork() {
        List<Runnable> waiting;
        // The list is taken and cleared under the lock but run outside it, each fetch posted to
        // the main thread in queued order; a resume without a pause does nothing.
        synchronized (this) {
            waiting = pausedFetches;
            pausedFetches = null;
        }
        if (waiting != null) {
            for (Runnable fetch : waiting) {
                uiThreadExecutorService.execute(fetch);
            }
        }
    }

    private static String key(Constants.AdUnit adUnit, String tag) {
        // For example, INTERSTITIAL with tag level1 gives "INTERSTITIAL/level1".
        return adUnit + "/" + tag;
    }

    private static String tagOrDefault(String tag) {
        // A null tag becomes the default tag, so fetch, isAvailable and display called with null
        // all use the same entry.
        return tag == null ? Constants.DEFAULT_TAG : tag;
    }

    /**
     * Fetches for the ad unit and tag once the start is done, and while expensive work is paused,
     * once it resumes. The status listener hears whether an ad became available; the returned
     * future is done with the fetch.
     */
    public SettableFuture<DisplayableFetchResult> fetch(final Constants.AdUnit adUnit, String tag) {
        final String fetchTag = tagOrDefault(tag);
        // Returned at once; bind completes it from fetchNow's future, which other callers for the
        // same unit and tag may share.
        final SettableFuture<DisplayableFetchResult> done = SettableFuture.create();
        final Runnable fetch = () -> FutureUtils.bind(fetchNow(adUnit, fetchTag), done, executorService);
        // The pause check runs on the main thread after start completes, so a pause that begins
        // between this call and the end of start still queues the fetch.
        started.addListener(() -> {
            synchronized (this) {
                if (pausedFetches != null) {
                    pausedFetches.add(fetch);
                    return;
                }
            }
            // fetchNow runs on the main thread here.
            fetch.run();
        }, uiThreadExecutorService);
        // Runs on the main thread once done is set; when no listener is set for the unit, nobody
        // is told.
        done.addListener(() -> {
            HeyzapAds.OnStatusListener listener = statusListeners.get(adUnit);
            // A reused successful fetch reports onAvailable again to each caller that asked.
            if (listener != null && FutureUtils.getImmediatelyOrDefault(done, null).success) {
                listener.onAvailable(fetchTag);
            } else if (listener != null) {
                listener.onFailedToFetch(fetchTag);
            }
        }, uiThreadExecutorService);
        return done;
    }

    /** The fetch already made or running for the ad unit and tag, or a new one when the last failed. */
    private SettableFuture<DisplayableFetchResult> fetchNow(Constants.AdUnit adUnit, String tag) {
        SettableFuture<DisplayableFetchResult> fetch = fetches.get(key(adUnit, tag));
        // A fetch that is still running, or that finished with success, is reused, so repeated
        // calls for one unit and tag make a single request; only a finished failure starts a new
        // one.
        if (fetch == null || (fetch.isDone() && !FutureUtils.getImmediatelyOrDefault(fetch, null).success)) {
            fetch = startFetch(adUnit);
            fetches.put(key(adUnit, tag), fetch);
        }
        return fetch;
    }

    /** Asks the first started adapter whose configured ad units hold the unit, for a creative type that maps to it. */
    private SettableFuture<DisplayableFetchResult> startFetch(Constants.AdUnit adUnit) {
        // Adapters are tried in list order and creative types in enum order; if an adapter's
        // STATIC type also covered INCENTIVIZED, it would be asked for STATIC first.
        for (FetchBackedNetworkAdapter adapter : adapters) {
            // Skips adapters that were not initialized or whose configuration does not list this
            // unit.
            if (!adapter.isInitialized() || !adapter.getConfiguredAdUnitCapabilities().contains(adUnit)) {
                continue;
            }
            for (Constants.CreativeType creativeType : Constants.CreativeType.values()) {
                if (adapter.getAdUnitsForCreativeType(creativeType).contains(adUnit)) {
                    return adapter.start(FetchOptions.builder(adapter.getCanonicalName(), creativeType, Constants.AuctionType.MONETIZATION)
                            .setAdUnit(LargeSet.of(adUnit))
                            .build());
                }
            }
        }
        // With no adapter able to serve the unit, an already failed future is returned; because it
        // counts as a failure, the next fetch for this key tries again.
        SettableFuture<DisplayableFetchResult> none = SettableFuture.create();
        none.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "No started network serves " + adUnit)));
        return none;
    }

    public boolean isAvailable(Constants.AdUnit adUnit, String tag) {
        SettableFuture<DisplayableFetchResult> fetch = fetches.get(key(adUnit, tagOrDefault(tag)));
        // True only for a finished, successful fetch still in the map; display removes that fetch,
        // so after a show this is false until the refetch succeeds.
        return fetch != null && fetch.isDone() && FutureUtils.getImmediatelyOrDefault(fetch, null).success;
    }

    /**
     * Shows the ad that waits for the ad unit and tag and reports what its display tells to the
     * listeners and the server; once it closes, the unit and tag are fetched again after the
     * display's refetch delay. With no ad waiting, the listener hears onFailedToShow and the
     * answer is null.
     */
    public AdDisplay display(final Constants.AdUnit adUnit, String tag, MediationRequest request, final String customData) {
        final String displayTag = tagOrDefault(tag);
        final HeyzapAds.OnStatusListener listener = statusListeners.get(adUnit);
        SettableFuture<DisplayableFetchResult> fetch = fetches.get(key(adUnit, displayTag));
        // getImmediatelyOrDefault does not wait, so a fetch still running counts as no ad.
        DisplayableFetchResult fetched = fetch == null ? null : FutureUtils.getImmediatelyOrDefault(fetch, null);
        if (fetched == null || !fetched.success) {
            if (listener != null) {
                // Posted, so the listener hears the failure after display has already returned
                // null.
                uiThreadExecutorService.execute(() -> listener.onFailedToShow(displayTag));
            }
            return null;
        }
        // Removed before show, so a second display for this key finds nothing and a fetch during
        // the display starts a fresh request.
        fetches.remove(key(adUnit, displayTag));
        final AdDisplay display = fetched.cachedAd.show(request, new MediationResult(), new DisplayOptions());
        // Only video and incentivized units get the audio start and finish callbacks.
        final boolean audio = adUnit == Constants.AdUnit.VIDEO || adUnit == Constants.AdUnit.INCENTIVIZED;
        final AtomicBoolean first = new AtomicBoolean(true);

        display.displayEventStream.addListener(result -> {
            // Only the first display result counts; any later result on the stream is ignored.
            if (!first.getAndSet(false)) {
                return;
            }
            // With impressionOnDisplay set, a successful first display completes the impression
            // future, which sends the impression report below; otherwise the adapter has to
            // complete it.
            if (result.success && display.impressionOnDisplay) {
                display.impressionRegisteredListener.set(true);
            }
            if (listener != null && result.success) {
                listener.onShow(displayTag);
                if (audio) {
                    listener.onAudioStarted();
                }
            } else if (listener != null) {
                listener.onFailedToShow(displayTag);
            }
        }, uiThreadExecutorService);
        display.clickEventStream.addListener(click -> {
            if (listener != null) {
                listener.onClick(displayTag);
            }
        }, uiThreadExecutorService);
        // With slow close, the pool waits SLOW_CLOSE_MILLIS before posting to the main thread, so
        // onHide arrives about half a second after the ad closed.
        Executor closeExecutor = !slowClose ? uiThreadExecutorService
                : command -> executorService.schedule(() -> uiThreadExecutorService.execute(command), SLOW_CLOSE_MILLIS, TimeUnit.MILLISECONDS);
        display.closeListener.addListener(() -> {
            if (listener != null) {
                listener.onHide(displayTag);
                if (audio) {
                    listener.onAudioFinished();
                }
            }
            // Scheduled from inside the close callback, so the delay counts from onHide; the
            // refetch goes through fetch, which again waits for start and for any pause to end.
            executorService.schedule(() -> {
                fetch(adUnit, displayTag);
            }, display.getRefetchDelay(), TimeUnit.SECONDS);
        }, closeExecutor);
        display.incentiveListener.addListener(() -> {
            // The default here is false, so a missing or failed incentive value counts as
            // incomplete.
            boolean complete = FutureUtils.getImmediatelyOrDefault(display.incentiveListener, false);
            HeyzapAds.OnIncentiveResultListener resultListener = incentiveResultListener;
            if (resultListener != null && complete) {
                resultListener.onComplete(displayTag);
            } else if (resultListener != null) {
                resultListener.onIncomplete(displayTag);
            }
            // Sent whether or not a listener is set; a null customData goes out as an empty value.
            report("incentive", "ad_unit", adUnit, "tag", displayTag, "complete", complete, "custom_data", customData);
        }, uiThreadExecutorService);
        // Runs on the pool because it only queues a report.
        display.impressionRegisteredListener.addListener(() -> report("impression", "ad_unit", adUnit, "tag", displayTag),
                executorService);
        return display;
    }

    private void report(final String endpoint, Object... params) {
        // publisher_id always comes first, followed by the pairs passed in, using the publisher id
        // current when the report is made.
        final List<Object> query = new ArrayList<>(Arrays.asList("publisher_id", publisherId));
        query.addAll(Arrays.asList(params));
        executorService.execute(() -> {
            try {
                // Only IOException is caught, and the answer's body is discarded.
                call(endpoint, query.toArray());
            } catch (IOException e) {
                Logger.error("Report to the server failed: " + endpoint, e);
            }
        });
    }

    /** A GET to the SDK's server with the given name and value pairs; the answer's body. */
    private static String call(String endpoint, Object... params) throws IOException {
        // Builds, for example, server/impression?publisher_id=p1&ad_unit=INTERSTITIAL&tag=level1;
        // values are URL-encoded as UTF-8 but names are appended as they are.
        StringBuilder url = new StringBuilder(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)).append('/').append(endpoint);
        // params must come in name and value pairs; an odd count reads past the end of the array
        // and throws.
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(params[i + 1] == null ? "" : URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            // Any status other than 200, even another 2xx code, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("The server answered " + endpoint + " with " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), "UTF-8");
            }
        } finally {
            // disconnect runs whether the read succeeds or throws.
            connection.disconnect();
        }
    }
}
