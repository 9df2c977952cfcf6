/*
 * Stand-in for the Fyber SDK (com.fyber.*): only the members the SDK's Fyber adapter and wrapper
 * activities call. Fyber.with(appId, activity)...start() starts it; requesters answer, on the main
 * thread, only after a start with an app id, and otherwise with a request error. Each rewarded
 * video watched to its end credits COINS_PER_VIDEO coins, which the virtual-currency requester
 * reports as the delta since its last request.
 */
package com.fyber;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.Callback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;

public class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.22.0";
    public static final String EXTRA_APP_ID = "fyber.app_id";
    public static final String EXTRA_AD_FORMAT = "fyber.ad_format";
    public static final int COINS_PER_VIDEO = 10;
    public static final String CURRENCY_ID = "coins";
    public static final String CURRENCY_NAME = "Coins";

    private static volatile String startedAppId;
    private static int coinsSinceLastRequest = 0;
    private static int transactions = 0;

    private final String appId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    /**
     * The activity is ignored here, unlike the Fyber SDK, which uses it to start.
     */
    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    /** Answers here are not signed, so the token is not checked. */
    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public Settings start() {
        startedAppId = appId == null || appId.isEmpty() ? null : appId;
        FyberLogger.log("Started with app id " + startedAppId);
        return new Settings();
    }

    /** Runs the answer on the main thread once the SDK is started with an app id; a request error otherwise. */
    public static void answer(final Callback callback, final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (startedAppId == null) {
                callback.onRequestError(RequestError.SDK_NOT_STARTED);
            } else {
                answer.run();
            }
        });
    }

    public static Intent intentFor(AdFormat format) {
        return new Intent().putExtra(EXTRA_APP_ID, startedAppId).putExtra(EXTRA_AD_FORMAT, format.name());
    }

    public static synchronized void creditVideo() {
        coinsSinceLastRequest += COINS_PER_VIDEO;
        transactions++;
    }

    /** The coins earned since the last call, which starts the count again. */
    public static synchronized int takeCoins() {
        int coins = coinsSinceLastRequest;
        coinsSinceLastRequest = 0;
        return coins;
    }

    public static synchronized String latestTransactionId() {
        return transactions == 0 ? "NO_TRANSACTION" : "transaction-" + transactions;
    }

    /** The SDK shows no notices of its own here, so both choices are alike. */
    public static class Settings {
        public Settings notifyUserOnCompletion(boolean notify) {
            return this;
        }

        public Settings notifyUserOnReward(boolean notify) {
            return this;
        }
    }
}
