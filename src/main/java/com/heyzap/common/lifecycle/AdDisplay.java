/*
 * Holds the channels through which a shown ad reports what happened. Repeated events, such as
 * display results and clicks, go through streams. Close, incentive and impression go through
 * one-shot futures, each of which keeps only its first value.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrency.EventStream;
import com.heyzap.common.concurrency.SettableFuture;

/**
 * What a shown ad reports: the display result, clicks, its close, the incentive result and the
 * impression.
 */
public class AdDisplay {
    public final EventStream<DisplayResult> displayEventStream = new EventStream<DisplayResult>();
    public final EventStream<Boolean> clickEventStream = new EventStream<Boolean>();
    public final SettableFuture<Boolean> closeListener = SettableFuture.create();
    public final SettableFuture<Boolean> incentiveListener = SettableFuture.create();
    public final SettableFuture<Boolean> impressionRegisteredListener = SettableFuture.create();

    /** When true, the first successful display counts as the impression; otherwise the adapter sets it. */
    public final boolean impressionOnDisplay;
    /**
     * Volatile because it is read on another thread when the close callback schedules the refetch;
     * zero means fetch again at once.
     */
    private volatile int refetchDelay = 0;

    public AdDisplay() {
        this(true);
    }

    public AdDisplay(boolean impressionOnDisplay) {
        this.impressionOnDisplay = impressionOnDisplay;
    }

    /** Seconds to wait after the ad closes before the same ad unit and tag are fetched again. */
    public void setRefetchDelay(int seconds) {
        this.refetchDelay = seconds;
    }

    public int getRefetchDelay() {
        return refetchDelay;
    }
}
