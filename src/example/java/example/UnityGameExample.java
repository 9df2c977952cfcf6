/*
 * Runs the helper's calls in the order a game would make them, inside a Robolectric JUnit run on a
 * single Activity. After each call it blocks until a message with the matching ending shows up in
 * UnityPlayer.messages. A fetch is always followed by a wait for its available message before the
 * show. A show is always followed by a wait for hide, so the next ad unit starts only after the
 * previous ad closed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServerStandIn;

/**
 * Plays a Unity game's part on Robolectric: starts the SDK through UnityHelper, then fetches and
 * shows an interstitial, a rewarded ad and a banner, and asks for the custom data. Every message
 * UnitySendMessage receives is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /** Lets the game's main thread run until the message arrives (at most 10 seconds). */
    private static void waitFor(String message) throws InterruptedException {
        // Matches on the message's ending, so "available,level1" matches any message that ends
        // with that text.
        BooleanSupplier arrived = () -> UnityPlayer.messages.stream().anyMatch(m -> m.endsWith(message));
        // 1000 rounds of idling plus a 10 ms sleep give the roughly 10-second limit. Idling runs
        // whatever has been posted to the main looper, which is where the SDK delivers its
        // callbacks. Running out of rounds returns quietly, so a missing message does not fail the
        // run.
        for (int i = 0; i < 1000 && !arrived.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        SdkServerStandIn server = SdkServerStandIn.start();
        // Robolectric builds a plain Activity and takes it through its setup lifecycle, and the
        // helper then uses it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityHelper.start("mopub-publisher", 0);

        UnityHelper.fetchInterstitial("level1");
        waitFor("available,level1");
        UnityHelper.showInterstitial("level1");
        waitFor("hide,level1");

        UnityHelper.fetchIncentivized("coins");
        waitFor("available,coins");
        UnityHelper.showIncentivized("coins", "player-42");
        waitFor("hide,coins");

        UnityHelper.showBanner("menu", "bottom");
        waitFor("loaded,menu");
        System.out.println("Banner at (left top width height): " + UnityHelper.getBannerDimensions());
        UnityHelper.destroyBanner();

        System.out.println("Custom publisher data: " + UnityHelper.getCustomPublisherData());
        // The short sleep gives the reports, which are sent on background threads, time to reach
        // the server before its list is printed.
        Thread.sleep(200);
        System.out.println("Reports the server received: " + server.reports);
        server.stop();
    }
}
