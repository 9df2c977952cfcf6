/*
 * Gives a static front to the offer wall: fetch, availability and display forward to the shared
 * mediation under the OFFERWALL ad unit. display carries the OfferWallOptions inside the
 * MediationRequest. Virtual currency takes another path: requestVirtualCurrencyUpdate waits for
 * the mediation's start, then calls the started Fyber adapter directly, and answers through
 * VirtualCurrencyCallback. The response classes are immutable values of that exchange.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.mediation.adapter.FyberAdapter;

public class OfferWall {

    private OfferWall() {
    }

    public static void fetch(String tag) {
        HeyzapAds.mediation.fetch(Constants.AdUnit.OFFERWALL, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.mediation.isAvailable(Constants.AdUnit.OFFERWALL, tag);
    }

    public static void display(Activity activity, String tag, OfferWallOptions options) {
        HeyzapAds.mediation.display(Constants.AdUnit.OFFERWALL, tag, new MediationRequest(activity, options, null), null);
    }

    /**
     * Asks the started Fyber network, once the SDK's start is done, for the coins earned since
     * the last request; a null currency id asks for the default currency.
     */
    public static void requestVirtualCurrencyUpdate(final VirtualCurrencyCallback callback, final String currencyId) {
        HeyzapAds.mediation.whenStarted(() -> {
            // Whatever started under "fyber_exchange" is cast to FyberAdapter; null means that
            // network did not start.
            FyberAdapter fyber = (FyberAdapter) HeyzapAds.mediation.getStartedAdapter("fyber_exchange");
            if (fyber == null) {
                // Without the network, the callback still answers once through onError, with
                // ERROR_OTHER and code NOT_STARTED.
                callback.onError(new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER,
                        "NOT_STARTED", "No network with virtual currency is started"));
            } else {
                fyber.requestVirtualCurrencyUpdate(callback, currencyId);
            }
        });
    }

    public static class OfferWallOptions {
        /** Whether the offer wall closes when an offer sends the user elsewhere. */
        public boolean closeOnRedirect = false;
    }

    public interface VirtualCurrencyCallback {
        void onSuccess(VirtualCurrencyResponse response);

        void onError(VirtualCurrencyErrorResponse error);
    }

    public static class VirtualCurrencyResponse {
        private final String latestTransactionId;
        private final String currencyId;
        private final String currencyName;
        /**
         * Holds the coins earned since the previous request, not a balance; a second request with
         * no new earnings gives 0, as FyberJobsTest checks.
         */
        private final double deltaOfCoins;

        public VirtualCurrencyResponse(String latestTransactionId, String currencyId, String currencyName, double deltaOfCoins) {
            this.latestTransactionId = latestTransactionId;
            this.currencyId = currencyId;
            this.currencyName = currencyName;
            this.deltaOfCoins = deltaOfCoins;
        }

        public String getLatestTransactionId() {
            return latestTransactionId;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public double getDeltaOfCoins() {
            return deltaOfCoins;
        }
    }

    public static class VirtualCurrencyErrorResponse {
        private final ErrorType errorType;
        private final String errorCode;
        private final String errorMessage;

        public VirtualCurrencyErrorResponse(ErrorType errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public ErrorType getErrorType() {
            return errorType;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public enum ErrorType {
            ERROR_INVALID_RESPONSE, ERROR_INVALID_RESPONSE_SIGNATURE, SERVER_RETURNED_ERROR, ERROR_BAD_REQUEST, ERROR_OTHER
        }
    }
}
