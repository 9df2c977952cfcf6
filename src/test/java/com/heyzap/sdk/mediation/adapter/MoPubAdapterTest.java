/*
 * Tests MoPubAdapter's fetch paths. Each fetch builds a fresh activity and adapter from a settings
 * string keyed "<unit>_ad_unit_id", with an optional "_tablet" variant. It then polls the main
 * looper until the fetch future is done. KNOWN_ID is the only id expected to fill, so whether a
 * fetch succeeds shows which of the phone and tablet ids was chosen. Screen size comes from
 * Robolectric's default qualifiers or a @Config override.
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
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.LargeSet;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.DisplayableFetchResult;
import com.heyzap.mediation.abstr.NetworkAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the MoPub adapter picks an ad unit id and maps MoPub's errors, seen through its fetches. */
@RunWith(RobolectricTestRunner.class)
public class MoPubAdapterTest {
    /**
     * The one ad unit id these tests expect to fill; any other id is expected to fail.
     */
    private static final String KNOWN_ID = "4f117153f5c24fa6a3a92b818a5eb630";
    /**
     * This is static and replaced on every fetch, so a test can resize the window of the activity
     * its last fetch used.
     */
    private static Activity activity;

    /**
     * Polls until the future is done, so getImmediatelyOrDefault returns the actual result and
     * never the null default.
     */
    private static DisplayableFetchResult fetch(Constants.CreativeType type, Constants.AdUnit unit, String settings) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubAdapter adapter = new MoPubAdapter();
        adapter.initialize(new ContextReference(activity), new NetworkAdapter.Configuration(new JSONObject(settings)),
                Executors.newSingleThreadScheduledExecutor(), new UiThreadExecutorService(), (network, event) -> { });
        SettableFuture<DisplayableFetchResult> fetch = adapter.start(FetchOptions.builder("mopub", type, Constants.AuctionType.MONETIZATION)
                .setAdUnit(LargeSet.of(unit)).build());
        while (!fetch.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return FutureUtils.getImmediatelyOrDefault(fetch, null);
    }

    @Test
    public void mopubErrorsMapToFailureReasons() throws Exception {
        // An id MoPub does not know is mapped to NO_FILL.
        assertEquals(Constants.FetchFailureReason.NO_FILL, fetch(Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL,
                "{\"interstitial_ad_unit_id\": \"unknown-unit\"}").fetchFailure.reason);
        // A code that the mapping does not list.
        assertEquals(Constants.FetchFailureReason.UNKNOWN, fetch(Constants.CreativeType.INCENTIVIZED, Constants.AdUnit.INCENTIVIZED,
                "{\"incentivized_ad_unit_id\": \"\"}").fetchFailure.reason);
    }

    @Test
    public void aUnitWithoutAnIdFailsWithoutAskingMoPub() throws Exception {
        // Only an interstitial id is configured, so the incentivized fetch fails as a
        // configuration error without a request.
        assertEquals(Constants.FetchFailureReason.CONFIGURATION_ERROR, fetch(Constants.CreativeType.INCENTIVIZED,
                Constants.AdUnit.INCENTIVIZED, "{\"interstitial_ad_unit_id\": \"" + KNOWN_ID + "\"}").fetchFailure.reason);
    }

    @Test
    public void aPhoneUsesThePhoneId() throws Exception {
        // The default qualifiers give a phone-sized screen. Success shows the phone id was used,
        // since the tablet id "unknown" would fail.
        assertTrue(fetch(Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL,
                "{\"interstitial_ad_unit_id\": \"" + KNOWN_ID + "\", \"interstitial_ad_unit_id_tablet\": \"unknown\"}").success);
    }

    @Test
    public void aRewardedVideoShowsTheIdItLoadedThoughTheScreenGrewSince() throws Exception {
        DisplayableFetchResult fetched = fetch(Constants.CreativeType.INCENTIVIZED, Constants.AdUnit.INCENTIVIZED,
                "{\"incentivized_ad_unit_id\": \"" + KNOWN_ID + "\", \"incentivized_ad_unit_id_tablet\": \"8f000bd5e00246de9c789eed39ff6096\"}");
        // The screen grows only after the fetch. The show is still expected to use the phone id it
        // loaded with.
        activity.getWindow().getDecorView().layout(0, 0, 1280, 2000);
        List<DisplayResult> shown = new ArrayList<>();
        // The direct executor lets the display result land in the list on the calling thread, so
        // it can be checked right away.
        fetched.cachedAd.show(null, null, null).displayEventStream.addListener(shown::add, Runnable::run);
        assertTrue(shown.get(0).success);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge")
    public void aTallerScreenUsesTheTabletId() throws Exception {
        assertTrue(fetch(Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL,
                "{\"interstitial_ad_unit_id\": \"unknown\", \"interstitial_ad_unit_id_tablet\": \"" + KNOWN_ID + "\"}").success);
    }
}
