/*
 * Drives the SDK the way a Unity game does: starts a publisher, calls UnityHelper, and checks the
 * messages it sends to UnityPlayer. Fyber's ads open through wrapper activities, so the tests take
 * the intent the host activity started, build that activity with Robolectric, and advance the main
 * looper to let a video play or a back press land. showRewarded opens the rewarded wrapper,
 * watchRewardedToTheEnd fetches and plays one through, and requestCurrency returns the parsed
 * currency reply.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The jobs that a game asks of UnityHelper, served by the Fyber network. Fyber counts as
 * initialized 6 seconds after it starts, so each fetch waits that long first.
 */
public class FyberJobsTest extends UnityHost {

    /** Shows the fetched rewarded ad; Android starts the wrapper, whose video ends or is left by back. */
    private ActivityController<FyberRewardedWrapperActivity> showRewarded(String tag) {
        UnityHelper.showIncentivized(tag);
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities;
        // the wrapper itself exists only once the test builds it from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FyberRewardedWrapperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("22915", intent.getStringExtra(Fyber.EXTRA_APP_ID));
        // setup runs create, start and resume; idling the main looper afterwards lets work posted
        // during those steps run before the controller is returned.
        ActivityController<FyberRewardedWrapperActivity> video = Robolectric.buildActivity(FyberRewardedWrapperActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private void watchRewardedToTheEnd(String tag) {
        UnityHelper.fetchIncentivized(tag);
        awaitMessages("HZIncentivizedAd.SetCallback: available," + tag);
        ActivityController<FyberRewardedWrapperActivity> video = showRewarded(tag);
        // Advancing the looper by the video's full length lets playback end, after which the
        // wrapper must be finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoActivity.VIDEO_MILLIS));
        assertTrue(video.get().isFinishing());
    }

    @Test
    public void anInterstitialIsFetchedAndShown() {
        start("fyber-publisher");
        UnityHelper.fetchInterstitial("menu");
        awaitMessages("HZInterstitialAd.SetCallback: available,menu");
        UnityHelper.showInterstitial("menu");
        awaitMessages("HZInterstitialAd.SetCallback: show,menu", "HZInterstitialAd.SetCallback: hide,menu");
    }

    @Test
    public void aRewardedVideoCompletesWhenWatchedAndNotWhenLeft() {
        start("fyber-publisher");
        watchRewardedToTheEnd("coins");
        awaitMessages("HZIncentivizedAd.SetCallback: show,coins", "HZIncentivizedAd.SetCallback: hide,coins",
                "HZIncentivizedAd.SetCallback: incentivized_result_complete,coins");

        // Clearing the messages makes the assertions below see only the second round; otherwise
        // the first round's complete message would satisfy them.
        UnityPlayer.messages.clear();
        UnityHelper.fetchIncentivized("coins");
        awaitMessages("HZIncentivizedAd.SetCallback: available,coins");
        // Back during playback: the ad hides and reports incomplete, and the check after it
        // confirms no complete was sent in this round.
        showRewarded("coins").get().onBackPressed();
        awaitMessages("HZIncentivizedAd.SetCallback: hide,coins", "HZIncentivizedAd.SetCallback: incentivized_result_incomplete,coins");
        assertFalse(UnityPlayer.messages.contains("HZIncentivizedAd.SetCallback: incentivized_result_complete,coins"));
    }

    @Test
    public void aRewardedVideoLeftBeforeItsOffersComeFailsToShow() {
        start("fyber-publisher");
        UnityHelper.fetchIncentivized("coins");
        awaitMessages("HZIncentivizedAd.SetCallback: available,coins");
        UnityHelper.showIncentivized("coins");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only create runs before back, so the wrapper is left before it is ready to play; the
        // show must fail, and no show message may appear.
        Robolectric.buildActivity(FyberRewardedWrapperActivity.class, intent).create().get().onBackPressed();
        awaitMessages("HZIncentivizedAd.SetCallback: failed,coins");
        assertFalse(UnityPlayer.messages.contains("HZIncentivizedAd.SetCallback: show,coins"));
    }

    @Test
    public void theOfferWallOpensWithItsOptionAndIsFetchedAgainOnceClosed() {
        start("fyber-publisher");
        UnityHelper.fetchOfferWall("store");
        await(() -> UnityHelper.isOfferWallAvailable("store"));

        UnityHelper.showOfferWall("store", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FyberOfferWallWrapperActivity.class.getName(), intent.getComponent().getClassName());
        // The true passed to showOfferWall must reach the wrapper intent as its close-on-redirect
        // extra.
        assertTrue(intent.getBooleanExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", false));
        // Showing uses up the fetched wall, so it stays unavailable until the refetch that follows
        // its close.
        assertFalse(UnityHelper.isOfferWallAvailable("store"));

        ActivityController<FyberOfferWallWrapperActivity> wall = Robolectric.buildActivity(FyberOfferWallWrapperActivity.class, intent).setup();
        wall.get().onBackPressed();
        // Robolectric does not move the activity through its lifecycle by itself, so the test
        // pauses it after the back press.
        wall.pause();
        // The display's close starts the refetch.
        await(() -> UnityHelper.isOfferWallAvailable("store"));
    }

    private static JSONObject requestCurrency() throws Exception {
        // Clearing first means the first HZOfferwallAd message found is this request's answer,
        // whether a response or an error.
        UnityPlayer.messages.clear();
        UnityHelper.virtualCurrencyRequest(null);
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("HZOfferwallAd.")));
        String answer = UnityPlayer.messages.stream().filter(m -> m.startsWith("HZOfferwallAd.")).findFirst().get();
        // An error reply fails here, with the reply itself as the assertion text.
        assertTrue(answer, answer.startsWith("HZOfferwallAd.VCSResponse: "));
        return new JSONObject(answer.substring("HZOfferwallAd.VCSResponse: ".length()));
    }

    @Test
    public void virtualCurrencyReportsTheCoinsEarnedSinceTheLastRequest() throws Exception {
        start("fyber-publisher");
        // The account may hold coins from earlier videos: a first request settles it.
        JSONObject settled = requestCurrency();
        watchRewardedToTheEnd("coins");

        JSONObject earned = requestCurrency();
        // Exactly one video's worth of coins must be reported, so the settling request must have
        // taken up any earlier earnings.
        assertEquals(Fyber.COINS_PER_VIDEO, earned.getDouble("DeltaOfCurrency"), 0);
        assertEquals(Fyber.CURRENCY_ID, earned.getString("CurrencyID"));
        assertEquals(Fyber.CURRENCY_NAME, earned.getString("CurrencyName"));
        // A new transaction id shows this reply covers a transaction after the settled one.
        assertTrue(!earned.getString("LatestTransactionID").equals(settled.getString("LatestTransactionID")));
        // A third request right away earns nothing, because the delta counts only from the
        // previous request.
        assertEquals(0, requestCurrency().getDouble("DeltaOfCurrency"), 0);

        UnityHelper.virtualCurrencyRequest("gems");
        // An unknown currency id is refused, with its error code and message in a single VCSError
        // line.
        awaitMessages("HZOfferwallAd.VCSError: ERROR_INVALID_CURRENCY_ID - Unknown currency id: gems");
    }

    @Test
    public void aPublisherWithoutAnAppIdFailsToFetch() {
        start("fyber-no-app-id");
        UnityHelper.fetchInterstitial("menu");
        // Under this publisher, the interstitial fetch must end in fetch_failed rather than
        // available.
        awaitMessages("HZInterstitialAd.SetCallback: fetch_failed,menu");
    }
}
