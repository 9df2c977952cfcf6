/*
 * Stand-in for the Fyber SDK's currency requester (com.fyber.requesters.VirtualCurrencyRequester):
 * answers with the coins earned since the last request; a currency id other than Fyber.CURRENCY_ID
 * answers with a server error.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
    private final VirtualCurrencyCallback callback;
    private String currencyId = Fyber.CURRENCY_ID;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester forCurrencyId(String currencyId) {
        this.currencyId = currencyId;
        return this;
    }

    /**
     * Unlike the real Fyber SDK, which asks Fyber's currency server, this stub builds its answer
     * from values the Fyber stub class holds.
     */
    public void request(Context context) {
        Fyber.answer(callback, () -> {
            if (!Fyber.CURRENCY_ID.equals(currencyId)) {
                callback.onError(new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR,
                        "ERROR_INVALID_CURRENCY_ID", "Unknown currency id: " + currencyId));
            } else {
                callback.onSuccess(new VirtualCurrencyResponse(Fyber.latestTransactionId(), Fyber.CURRENCY_ID,
                        Fyber.CURRENCY_NAME, Fyber.takeCoins()));
            }
        });
    }
}
