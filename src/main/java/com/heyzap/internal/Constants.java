/*
 * Shared keys and enumerations: the fallback tag, the ad units, the creative types, the reasons a
 * fetch fails, and the auction type.
 */
package com.heyzap.internal;

public class Constants {
    public static final String DEFAULT_TAG = "default";

    public enum AdUnit { INTERSTITIAL, VIDEO, INCENTIVIZED, BANNER, OFFERWALL }

    public enum CreativeType { STATIC, INCENTIVIZED, BANNER, OFFERWALL }

    public enum FetchFailureReason { NO_FILL, INTERNAL, UNKNOWN, CONFIGURATION_ERROR, REMOTE_ERROR, BAD_CREDENTIALS, TIMEOUT, NETWORK_ERROR }

    public enum AuctionType { MONETIZATION }
}
