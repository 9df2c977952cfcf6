/* Stand-in for the Fyber SDK's offer wall requester (com.fyber.requesters.OfferWallRequester): hands back the Intent that shows it. */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        Fyber.answer(callback, () -> callback.onAdAvailable(Fyber.intentFor(AdFormat.OFFER_WALL)));
    }
}
