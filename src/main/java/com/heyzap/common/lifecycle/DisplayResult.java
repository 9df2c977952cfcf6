/*
 * Carries the outcome of a display. The no-argument constructor means success with no error
 * fields; the other two mean failure.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.internal.Constants;

/**
 * The outcome of showing an ad: success, or a failure with its message and reason.
 */
public class DisplayResult {
    /**
     * One shared failure instance, so its mutable bannerWrapper field must not be set on it.
     */
    public static final DisplayResult NOT_READY = new DisplayResult("Ad not ready", Constants.FetchFailureReason.INTERNAL);

    public final boolean success;
    public final String errorMessage;
    public final Constants.FetchFailureReason failureReason;
    /** A shown banner, for the banner display to place. */
    public BannerWrapper bannerWrapper;

    public DisplayResult() {
        this.success = true;
        this.errorMessage = null;
        this.failureReason = null;
    }

    public DisplayResult(String errorMessage) {
        // A failure given without a reason gets UNKNOWN.
        this(errorMessage, Constants.FetchFailureReason.UNKNOWN);
    }

    public DisplayResult(String errorMessage, Constants.FetchFailureReason failureReason) {
        this.success = false;
        this.errorMessage = errorMessage;
        this.failureReason = failureReason;
    }
}
