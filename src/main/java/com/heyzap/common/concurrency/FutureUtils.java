/*
 * Small helpers over Guava futures: wait for a group, read a finished value without blocking, and
 * forward one future's value into a SettableFuture.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureUtils {

    private FutureUtils() {
    }

    /** A future that is done once every one of the given futures is. */
    public static ListenableFuture<Void> allOf(List<? extends ListenableFuture<?>> futures, Executor executor) {
        // whenAllComplete also waits through failures and cancellations, so the result completes
        // with null even when some of the inputs failed.
        return Futures.whenAllComplete(futures).call(() -> null, executor);
    }

    /** The future's value if it is done with one, the default otherwise. */
    public static <V> V getImmediatelyOrDefault(Future<V> future, V defaultValue) {
        if (!future.isDone()) {
            return defaultValue;
        }
        try {
            return Futures.getDone(future);
        } catch (Exception e) {
            // A failed or cancelled future also yields the default, so a caller cannot tell a
            // failure from a missing value.
            return defaultValue;
        }
    }

    /** Sets to with the value of from once from is done. */
    public static <V> void bind(final ListenableFuture<V> from, final SettableFuture<V> to, Executor executor) {
        // If from failed, to is set to null, so whoever reads to must expect null.
        from.addListener(() -> to.set(getImmediatelyOrDefault(from, null)), executor);
    }
}
