/*
 * Exposes AbstractFuture's protected set, so code can complete a future by hand; instances come
 * only from create.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * A future that is completed by hand. The first set wins; later ones are ignored.
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    private SettableFuture() {
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<V>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }
}
