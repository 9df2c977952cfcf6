/*
 * Checks that an EventStream replays the events sent before a listener joined, in order, then
 * delivers new ones. Runnable::run calls the listener on the sending thread, so the list can be
 * checked at once.
 */
package com.heyzap.common.concurrency;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventStreamTest {

    @Test
    public void aLateListenerGetsEarlierEventsInOrderThenNewOnes() {
        EventStream<String> stream = new EventStream<>();
        List<String> heard = new ArrayList<>();
        stream.sendEvent("shown");
        stream.sendEvent("clicked");
        stream.addListener(heard::add, Runnable::run);
        stream.sendEvent("clicked again");
        assertEquals(Arrays.asList("shown", "clicked", "clicked again"), heard);
    }
}
