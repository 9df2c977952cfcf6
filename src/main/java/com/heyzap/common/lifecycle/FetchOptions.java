/*
 * Describes one fetch request to a network adapter: the network's name, the creative type, the
 * auction type and the ad units. The three required values are fixed when the builder is created,
 * and the ad units can be set afterwards.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;

/**
 * What a network adapter is asked to fetch: a creative type for some ad units.
 */
public class FetchOptions {
    private final String network;
    private final Constants.CreativeType creativeType;
    private final Constants.AuctionType auctionType;
    private final LargeSet<Constants.AdUnit> adUnits;

    /**
     * Copies the builder's fields, so changing the builder later does not affect options that are
     * already built.
     */
    private FetchOptions(Builder builder) {
        this.network = builder.network;
        this.creativeType = builder.creativeType;
        this.auctionType = builder.auctionType;
        this.adUnits = builder.adUnits;
    }

    public static Builder builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
        return new Builder(network, creativeType, auctionType);
    }

    public Constants.CreativeType getCreativeType() {
        return creativeType;
    }

    public LargeSet<Constants.AdUnit> getAdUnits() {
        return adUnits;
    }

    @Override
    public String toString() {
        // Prints, for example, "net STATIC [INTERSTITIAL, VIDEO] (MONETIZATION)", with the ad
        // units in the order they were given.
        return network + " " + creativeType + " " + adUnits.getBackingSet() + " (" + auctionType + ")";
    }

    public static class Builder {
        private final String network;
        private final Constants.CreativeType creativeType;
        private final Constants.AuctionType auctionType;
        /**
         * Defaults to an empty set, so options built without setAdUnit ask for no ad units and
         * toString still works.
         */
        private LargeSet<Constants.AdUnit> adUnits = LargeSet.of();

        private Builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
            this.network = network;
            this.creativeType = creativeType;
            this.auctionType = auctionType;
        }

        public Builder setAdUnit(LargeSet<Constants.AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public FetchOptions build() {
            return new FetchOptions(this);
        }
    }
}
