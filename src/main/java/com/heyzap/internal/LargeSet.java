/*
 * Wraps a LinkedHashSet behind an unmodifiable view, so duplicates passed to of collapse into one
 * entry and the first order is kept; for example, of(A, B, A) holds A, then B.
 */
package com.heyzap.internal;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An unmodifiable set of values, kept in the order given.
 */
public class LargeSet<T> {
    private final Set<T> backingSet;

    private LargeSet(Set<T> backingSet) {
        this.backingSet = Collections.unmodifiableSet(backingSet);
    }

    @SafeVarargs
    public static <T> LargeSet<T> of(T... values) {
        return new LargeSet<T>(new LinkedHashSet<T>(Arrays.asList(values)));
    }

    public Set<T> getBackingSet() {
        return backingSet;
    }
}
