/*
 * Base for the UnityHelper tests, playing the part of the Unity game. SdkServerStandIn is started
 * once per test class and shared by its tests. Each test's start gives a fresh activity and a
 * cleared message list, then starts UnityHelper. Robolectric runs main-thread work only when the
 * looper is idled, so the waits below idle it in a loop while background threads make progress.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServerStandIn;

/**
 * Plays the Unity game's part: the server stand-in runs, the game's activity is
 * UnityPlayer.currentActivity, and results are read from what UnitySendMessage received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
    protected static SdkServerStandIn server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServerStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new game activity, then UnityHelper.start for the publisher. */
    protected void start(String publisherId) {
        // The list is cleared first, so messages from an earlier test cannot satisfy this test's
        // awaits.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is set before UnityHelper.start, so the helper finds this test's activity as the
        // game's.
        UnityPlayer.currentActivity = activity;
        UnityHelper.start(publisherId, 0);
    }

    /** Runs the main thread until the condition holds; fails after 20 seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper, checks the deadline, then sleeps 10 ms. The failure
        // message lists everything Unity received, to show what arrived instead.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("Timed out; Unity got " + UnityPlayer.messages);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // BooleanSupplier callers cannot throw checked exceptions, so an interrupt becomes
                // a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for each message, "object.method: message", in any order. */
    protected static void awaitMessages(String... messages) {
        // Each message gets its own 20-second wait, so arrival order does not matter. The total
        // wait can grow with the number of messages.
        for (String message : messages) {
            await(() -> UnityPlayer.messages.contains(message));
        }
    }
}
