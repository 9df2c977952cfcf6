/*
 * Covers the UnityHelper calls outside plain interstitial, incentivized and banner flows, with the
 * "mopub-publisher" configuration. These are video, debug logging, the network status screen,
 * custom publisher data, pausing, slow close and Chartboost locations. Most tests follow
 * UnityHost's pattern: start, call the helper, then await messages sent to Unity. Where a test
 * must show that something did not happen, idleFor runs the main looper for a fixed time instead
 * of waiting on a condition.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heyzap.sdk.ads.MediationTestActivity;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServerStandIn;

/** The rest of what a game asks of UnityHelper, with the MoPub network configured. */
public class UnityHelperJobsTest extends UnityHost {

    /**
     * Unlike UnityHost.await, this has no condition to stop on. It drains the main looper every 10
     * ms until the wall-clock time is up, so queued work gets its chance to send messages.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void videoFailsSinceNeitherNetworkHereServesVideo() {
        start("mopub-publisher");
        UnityHelper.fetchVideo("intro");
        // Neither configured network serves video, so the fetch fails and a later show reports
        // "failed".
        awaitMessages("HZVideoAd.SetCallback: fetch_failed,intro");
        assertFalse(UnityHelper.isVideoAvailable("intro"));
        UnityHelper.showVideo("intro");
        awaitMessages("HZVideoAd.SetCallback: failed,intro");
    }

    @Test
    public void debugLogsShowOnlyWhileAskedForTheSdkAndTheNetworks() {
        // This is called before start, so the networks that start brings up already see the
        // logging setting. ShadowLog captures Log calls by tag.
        UnityHelper.showDebugLogs();
        start("mopub-publisher");
        UnityHelper.fetchInterstitial("level1");
        awaitMessages("HZInterstitialAd.SetCallback: available,level1");
        assertFalse(ShadowLog.getLogsForTag("Heyzap").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MoPub").isEmpty());

        UnityHelper.hideDebugLogs();
        // Logs are cleared after logging is turned off, so only what the second fetch writes is
        // checked.
        ShadowLog.clear();
        UnityHelper.fetchInterstitial("level2");
        awaitMessages("HZInterstitialAd.SetCallback: available,level2");
        assertTrue(ShadowLog.getLogsForTag("Heyzap").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MoPub").isEmpty());
    }

    @Test
    public void theNetworkScreenListsEachNetworkAndWhatTheManifestLacks() {
        start("mopub-publisher");
        await(() -> UnityHelper.isNetworkInitialized("mopub"));
        UnityHelper.showNetworkActivity();
        // Robolectric records the started intent instead of launching it. The test builds
        // MediationTestActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MediationTestActivity screen = Robolectric.buildActivity(MediationTestActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The screen's content is a ScrollView that wraps one TextView holding the whole report.
        String text = ((TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0)).getText().toString();
        // The full text is passed as the assertion message, so a failure prints the screen. The
        // missing permissions and activities are judged against the test app's manifest.
        assertTrue(text, text.contains("MoPub 4.15.0\nOn board: true\nInitialized: true\nAd units: [INTERSTITIAL, INCENTIVIZED, BANNER]"));
        assertTrue(text, text.contains("Missing permissions: [android.permission.ACCESS_COARSE_LOCATION, android.permission.ACCESS_FINE_LOCATION, android.permission.WRITE_EXTERNAL_STORAGE]"));
        assertTrue(text, text.contains("Missing activities: [com.mopub.mobileads.MoPubActivity"));
        assertTrue(text, text.contains("Fyber Exchange 8.22.0\nOn board: true\nInitialized: false\nAd units: []"));
    }

    @Test
    public void customPublisherDataIsTheServers() throws Exception {
        start("mopub-publisher");
        await(() -> UnityHelper.isNetworkInitialized("mopub"));
        // The expected value is the publisher's custom_data object from
        // SdkServerStandIn.PUBLISHERS, compared as JSONObject.toString output.
        JSONObject publishers = new JSONObject(new String(Files.readAllBytes(SdkServerStandIn.PUBLISHERS.toPath()), StandardCharsets.UTF_8));
        assertEquals(publishers.getJSONObject("mopub-publisher").getJSONObject("custom_data").toString(), UnityHelper.getCustomPublisherData());
    }

    @Test
    public void fetchesAskedForWhilePausedWaitForTheResume() throws Exception {
        start("mopub-publisher");
        await(() -> UnityHelper.isNetworkInitialized("mopub"));
        // With no ad on screen, the back press is not consumed.
        assertFalse(UnityHelper.onBackPressed());
        UnityHelper.pauseExpensiveWork();
        UnityHelper.fetchInterstitial("level1");
        // While work is paused, the fetch is held. After 300 ms of idling, Unity has still
        // received nothing.
        idleFor(300);
        assertTrue(UnityPlayer.messages.isEmpty());
        UnityHelper.resumeExpensiveWork();
        // After the resume, the held fetch runs and reports as usual.
        awaitMessages("HZInterstitialAd.SetCallback: available,level1");
    }

    @Test
    public void slowCloseHoldsTheHideBack() throws Exception {
        start("mopub-publisher");
        UnityHelper.fetchInterstitial("level1");
        awaitMessages("HZInterstitialAd.SetCallback: available,level1");
        UnityHelper.showInterstitial("level1");
        awaitMessages("HZInterstitialAd.SetCallback: show,level1");
        // Timing starts once "show" has arrived. The hide is expected at least 400 ms later.
        long shown = System.currentTimeMillis();
        awaitMessages("HZInterstitialAd.SetCallback: hide,level1");
        assertTrue(System.currentTimeMillis() - shown >= 400);
    }

    @Test
    public void chartboostLocationsAreFetchedAndUsedUpByAShow() {
        // These calls need no start. Availability is tracked per location name, and a show uses
        // the location up.
        UnityHelper.chartboostLocationFetch("shop");
        assertTrue(UnityHelper.chartboostLocationIsAvailable("shop"));
        assertFalse(UnityHelper.chartboostLocationIsAvailable("never-fetched"));
        UnityHelper.chartboostLocationShow("shop");
        assertFalse(UnityHelper.chartboostLocationIsAvailable("shop"));
    }
}
