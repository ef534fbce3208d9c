/*
 * Runs TrackerExample.sendEvents and checks the captured sends. There must be four, each carrying
 * TrackerExample.APP_ID, and the first must hold two trackings. The rest are checked by their
 * first tracking. assertTracking compares a tracking's type and event and then its data as key and
 * value pairs.
 */
package com.evtato.mobiletracker;

import static org.junit.Assert.assertEquals;

import com.evtato.mobiletracker.server.TrackerServer;
import com.tellerel.style.TrackerExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The tracker example's job: the first send carries the first-run tracking, then each event goes with its data. */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackerTest {

    @Test
    public void firstRunThenEachEventWithItsData() throws Exception {
        List<TrackerServer.Send> sends = TrackerExample.sendEvents();
        assertEquals(4, sends.size());
        for (TrackerServer.Send send : sends) assertEquals(TrackerExample.APP_ID, send.appId);
        assertEquals(2, sends.get(0).trackings.size());
        assertTracking(sends.get(0).trackings.get(0), "I", "R");
        assertTracking(sends.get(0).trackings.get(1), "T", "F", "view_scope", "main");
        assertTracking(sends.get(1).trackings.get(0), "T", "B", "view_scope", "main");
        assertTracking(sends.get(2).trackings.get(0), "T", "P", "product_id", "P100", "price", "12900");
        assertTracking(sends.get(3).trackings.get(0), "T", "A", "action", "share", "param", "product 100");
        assertEquals(1, sends.get(3).trackings.size());
    }

    private static void assertTracking(TrackerServer.Tracking tracking, String type, String event, String... data) {
        assertEquals(type + event, tracking.type + tracking.event);
        // occurTime only has to be exactly 15 characters long; its content is not checked.
        assertEquals(15, tracking.occurTime.length());
        // data alternates key then value, so an odd number of arguments fails with an index out of
        // range.
        for (int i = 0; i < data.length; i += 2) assertEquals(data[i + 1], tracking.data.get(data[i]));
    }
}
