/*
 * Drives UnityHelper's ad jobs end to end against the MoPub network, the way a Unity game would.
 * Each test calls start from UnityHost with a publisher id, then makes fetch, show or banner
 * calls. It then checks the strings that reached UnityPlayer.messages, each shaped "object.method:
 * event,tag". The publisher id picks what the server hands back. "mopub-publisher" configures
 * MoPub, "mopub-no-interstitial" leaves the interstitial unit out, and an unknown id configures
 * nothing.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.heyzap.sdk.ads.BannerAd;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Test;

/** The jobs that a game asks of UnityHelper, served by the MoPub network. */
public class MoPubJobsTest extends UnityHost {

    @Test
    public void startInitializesTheConfiguredNetworkWhoseEventsReachTheGame() {
        start("mopub-publisher");
        // Initialization finishes asynchronously, so this waits instead of asserting at once. The
        // next line expects fyber_exchange to stay uninitialized for this publisher.
        await(() -> UnityHelper.isNetworkInitialized("mopub"));
        assertFalse(UnityHelper.isNetworkInitialized("fyber_exchange"));
        UnityHelper.fetchInterstitial("level1");
        // The network-level callback carries the network name and its state, not the placement
        // tag.
        awaitMessages("HeyzapAds.SetNetworkCallbackMessage: mopub,available");
    }

    @Test
    public void interstitialsAreFetchedAndShownPerTag() {
        start("mopub-publisher");
        UnityHelper.fetchInterstitial("level1");
        UnityHelper.fetchInterstitial("level2");
        awaitMessages("HZInterstitialAd.SetCallback: available,level1", "HZInterstitialAd.SetCallback: available,level2");
        assertTrue(UnityHelper.isInterstitialAvailable("level1"));

        UnityHelper.showInterstitial("level1");
        awaitMessages("HZInterstitialAd.SetCallback: hide,level1");
        // Both positions come from the same list, so the show event must have been delivered
        // before the hide event.
        assertTrue(UnityPlayer.messages.indexOf("HZInterstitialAd.SetCallback: show,level1")
                < UnityPlayer.messages.indexOf("HZInterstitialAd.SetCallback: hide,level1"));
        // Showing the level1 ad leaves the separately fetched level2 ad available, so each tag
        // keeps its own ad.
        assertTrue(UnityHelper.isInterstitialAvailable("level2"));

        // A tag that was never fetched reports "failed" at show time, not "fetch_failed".
        UnityHelper.showInterstitial("never-fetched");
        awaitMessages("HZInterstitialAd.SetCallback: failed,never-fetched");
    }

    @Test
    public void anIncentivizedAdCompletesAndReportsItsCustomData() {
        start("mopub-publisher");
        UnityHelper.fetchIncentivized("coins");
        awaitMessages("HZIncentivizedAd.SetCallback: available,coins");

        UnityHelper.showIncentivized("coins", "gold-bonus");
        // The audio events carry an empty tag, which is why those messages end in a bare comma.
        // Only presence is checked here, not order.
        awaitMessages("HZIncentivizedAd.SetCallback: show,coins", "HZIncentivizedAd.SetCallback: audio_starting,",
                "HZIncentivizedAd.SetCallback: incentivized_result_complete,coins",
                "HZIncentivizedAd.SetCallback: hide,coins", "HZIncentivizedAd.SetCallback: audio_finished,");
        // Reports reach the server asynchronously, so this waits for one with report "incentive".
        // It should carry the custom data given to showIncentivized, "true" for completion, and
        // the publisher id.
        await(() -> server.reports.stream().anyMatch(report -> "incentive".equals(report.get("report"))));
        Map<String, String> report = server.reports.stream().filter(r -> "incentive".equals(r.get("report"))).findFirst().get();
        assertEquals("gold-bonus", report.get("custom_data"));
        assertEquals("true", report.get("complete"));
        assertEquals("mopub-publisher", report.get("publisher_id"));
    }

    private static int verticalGravity(View banner) {
        // The banner sits in its own window, so its placement is read from the root view's
        // WindowManager.LayoutParams. The mask keeps only the vertical bits, so
        // BOTTOM|CENTER_HORIZONTAL gives BOTTOM.
        return ((WindowManager.LayoutParams) banner.getRootView().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void aBannerShowsInAPopupAtItsGravityAndHidesAndGoes() {
        start("mopub-publisher");
        UnityHelper.showBanner("b1", "bottom");
        awaitMessages("HZBannerAd.SetCallback: loaded,b1");
        assertEquals(Gravity.BOTTOM, verticalGravity(BannerAd.getCurrentBannerAdView()));
        // While a banner is shown, the dimensions string holds four space-separated values. Once
        // the banner is hidden or destroyed, it is empty.
        assertEquals(4, UnityHelper.getBannerDimensions().split(" ").length);

        UnityHelper.hideBanner();
        assertEquals("", UnityHelper.getBannerDimensions());
        // A second showBanner after a hide moves the banner to the new position, and no new
        // "loaded" message is awaited.
        UnityHelper.showBanner("b1", "top");
        assertEquals(Gravity.TOP, verticalGravity(BannerAd.getCurrentBannerAdView()));
        assertEquals(4, UnityHelper.getBannerDimensions().split(" ").length);

        UnityHelper.destroyBanner();
        assertEquals("", UnityHelper.getBannerDimensions());
    }

    @Test
    public void aUnitTheServerLeavesOutFailsToFetch() {
        // The server omits the interstitial unit for this publisher, so the fetch ends in
        // fetch_failed.
        start("mopub-no-interstitial");
        UnityHelper.fetchInterstitial("level1");
        awaitMessages("HZInterstitialAd.SetCallback: fetch_failed,level1");
    }

    @Test
    public void anUnknownPublisherStartsNoNetwork() {
        // An unknown publisher configures no network, so any fetch fails and MoPub is never
        // initialized.
        start("no-such-publisher");
        UnityHelper.fetchIncentivized("coins");
        awaitMessages("HZIncentivizedAd.SetCallback: fetch_failed,coins");
        assertFalse(UnityHelper.isNetworkInitialized("mopub"));
    }
}
