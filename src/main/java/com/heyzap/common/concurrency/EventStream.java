/*
 * Keeps every event ever sent and replays them to each listener when it is added, then forwards
 * new ones; every delivery goes through that listener's own executor.
 */
package com.heyzap.common.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * A stream of events. A listener added late still gets every earlier event, in order, since the
 * network adapters may send events before show returns the display that holds the stream.
 */
public class EventStream<T> {
    private final List<T> events = new ArrayList<T>();
    private final List<Consumer<T>> listeners = new ArrayList<Consumer<T>>();

    public synchronized void sendEvent(T event) {
        events.add(event);
        for (Consumer<T> listener : listeners) {
            listener.accept(event);
        }
    }

    /**
     * Both methods hold the same lock, so no event can be sent between the replay and the
     * registration, and each listener gets every event exactly once, handed to its executor in
     * send order.
     */
    public synchronized void addListener(final Consumer<? super T> listener, final Executor executor) {
        Consumer<T> delivery = event -> executor.execute(() -> listener.accept(event));
        listeners.add(delivery);
        for (T event : events) {
            delivery.accept(event);
        }
    }
}
