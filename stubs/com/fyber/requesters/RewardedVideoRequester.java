/* Stand-in for the Fyber SDK's rewarded video requester (com.fyber.requesters.RewardedVideoRequester): hands back the Intent that shows it. */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        // Always finds a video here; the Fyber SDK can answer onAdNotAvailable.
        Fyber.answer(callback, () -> callback.onAdAvailable(Fyber.intentFor(AdFormat.REWARDED_VIDEO)));
    }
}
