/*
 * Tests FyberAdapter directly, without UnityHelper. Each test builds an activity, initializes an
 * adapter from a JSON settings string, then calls start with FetchOptions or uses the adapter's
 * inner ad and currency APIs. Results arrive on futures or callbacks that may complete on pool
 * threads. So the tests collect them in synchronized lists and idle the main looper until the
 * expected count or completion appears. Settings with an "app_id" let requests go on to Fyber,
 * while "{}" leaves none.
 */
package com.heyzap.sdk.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.concurrency.UiThreadExecutorService;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.LargeSet;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.DisplayableFetchResult;
import com.heyzap.mediation.abstr.NetworkAdapter;
import com.heyzap.sdk.ads.OfferWall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the Fyber adapter's jobs rest on, through a started adapter. */
@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {

    /**
     * Initializes the adapter with the settings as its configuration. It also gets a two-thread
     * scheduled pool for background work, a UI-thread executor and an event listener that ignores
     * every event.
     */
    private static FyberAdapter start(String settings) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FyberAdapter adapter = new FyberAdapter();
        adapter.initialize(new ContextReference(activity), new NetworkAdapter.Configuration(new JSONObject(settings)),
                Executors.newScheduledThreadPool(2), new UiThreadExecutorService(), (network, event) -> { });
        return adapter;
    }

    /**
     * Every fetch asks for the INTERSTITIAL ad unit, whatever the creative type, so only the
     * creative type varies between fetches.
     */
    private static SettableFuture<DisplayableFetchResult> fetch(FyberAdapter adapter, Constants.CreativeType type) {
        return adapter.start(FetchOptions.builder("fyber_exchange", type, Constants.AuctionType.MONETIZATION)
                .setAdUnit(LargeSet.of(Constants.AdUnit.INTERSTITIAL)).build());
    }

    /**
     * There is no deadline, so a test whose condition never holds runs forever.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void fetchesRunOneAtATimeInTheOrderAsked() throws Exception {
        FyberAdapter adapter = start("{\"app_id\": \"22915\"}");
        // The list is synchronized because Runnable::run lets each listener run on whichever
        // thread completes its future.
        final List<Constants.CreativeType> finished = Collections.synchronizedList(new ArrayList<>());
        for (final Constants.CreativeType type : Arrays.asList(Constants.CreativeType.OFFERWALL,
                Constants.CreativeType.INCENTIVIZED, Constants.CreativeType.STATIC)) {
            // The direct executor records each type the moment its fetch completes, so the list
            // order is the completion order.
            fetch(adapter, type).addListener(() -> finished.add(type), Runnable::run);
        }
        await(() -> finished.size() == 3);
        // The three requests were made OFFERWALL, INCENTIVIZED, STATIC, and the completions are
        // expected in that same order.
        assertEquals(Arrays.asList(Constants.CreativeType.OFFERWALL, Constants.CreativeType.INCENTIVIZED,
                Constants.CreativeType.STATIC), finished);
    }

    @Test
    public void anUnsupportedCreativeTypeFailsWithoutAskingFyber() throws Exception {
        // Not started with an app id, Fyber itself would answer with a request error (INTERNAL).
        SettableFuture<DisplayableFetchResult> fetch = fetch(start("{}"), Constants.CreativeType.BANNER);
        // The expected reason is CONFIGURATION_ERROR, not the INTERNAL error Fyber would give.
        // That shows the adapter rejects BANNER before making any request.
        await(fetch::isDone);
        assertEquals(Constants.FetchFailureReason.CONFIGURATION_ERROR, FutureUtils.getImmediatelyOrDefault(fetch, null).fetchFailure.reason);
    }

    @Test
    public void anErrorWhileAnInterstitialIsOnScreenClosesIt() throws Exception {
        // FyberInterstitialCachedAd is an inner class, so it needs an adapter instance to build
        // from.
        FyberAdapter.FyberInterstitialCachedAd ad = start("{}").new FyberInterstitialCachedAd(null);
        ad.onAdShown(null);
        ad.onAdError(null, "lost");
        // An error after the ad was shown completes the close listener, so the display counts as
        // closed.
        assertTrue(ad.adDisplay.closeListener.isDone());
    }

    @Test
    public void currencyErrorsAreTranslated() throws Exception {
        // Errors may arrive on another thread, hence the synchronized list.
        final List<OfferWall.VirtualCurrencyErrorResponse> errors = Collections.synchronizedList(new ArrayList<>());
        OfferWall.VirtualCurrencyCallback callback = new OfferWall.VirtualCurrencyCallback() {
            @Override
            public void onSuccess(OfferWall.VirtualCurrencyResponse response) {
            }

            @Override
            public void onError(OfferWall.VirtualCurrencyErrorResponse error) {
                errors.add(error);
            }
        };
        // With an app id, the request reaches the server. The unknown currency "gems" comes back
        // as a server-returned error with its code.
        start("{\"app_id\": \"22915\"}").requestVirtualCurrencyUpdate(callback, "gems");
        await(() -> errors.size() == 1);
        assertEquals(OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR, errors.get(0).getErrorType());
        assertEquals("ERROR_INVALID_CURRENCY_ID", errors.get(0).getErrorCode());

        // With no app id and no currency, the expected result is ERROR_BAD_REQUEST with a
        // non-empty message.
        start("{}").requestVirtualCurrencyUpdate(callback, null);
        await(() -> errors.size() == 2);
        assertEquals(OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST, errors.get(1).getErrorType());
        assertTrue(errors.get(1).getErrorMessage().length() > 0);
    }
}
