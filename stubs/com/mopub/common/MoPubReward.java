/* Stand-in for the MoPub SDK's reward (com.mopub.common.MoPubReward). */
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    /**
     * Has no label or amount, unlike MoPub's.
     */
    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
