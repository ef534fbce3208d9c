/*
 * Checks EventScheduler's keyed jobs. schedule returns a job whose timer and task the test starts
 * itself, cancel drops the key, and a second schedule under the same key leaves a single job. The
 * shared counter ran and two latches show which tasks actually ran.
 */
package com.skplanet.talkplus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Keyed one-shot timers: cancel stops a job, a second schedule under the same key replaces the first. */
public class EventSchedulerTest {

    /**
     * Sums the values of the tasks that ran, so a final 1 means only the 50 ms task under b ran.
     */
    private final AtomicInteger ran = new AtomicInteger();

    private TimerTask count(final int value, final CountDownLatch done) {
        return new TimerTask() {
            @Override
            public void run() {
                ran.addAndGet(value);
                done.countDown();
            }
        };
    }

    @Test
    public void cancelAndReplace() throws Exception {
        EventScheduler scheduler = new EventScheduler();
        // Counted down only by tasks that must not run.
        CountDownLatch never = new CountDownLatch(1);
        EventScheduler.ScheduledJob cancelled = scheduler.schedule("a", count(100, never));
        cancelled.getTimer().schedule(cancelled.getTask(), 1000);
        scheduler.cancel("a");
        // cancel came well before the 1000 ms delay, and the a job is already gone from getAll.
        assertTrue(scheduler.getAll().isEmpty());

        CountDownLatch done = new CountDownLatch(1);
        EventScheduler.ScheduledJob first = scheduler.schedule("b", count(10, never));
        first.getTimer().schedule(first.getTask(), 1000);
        EventScheduler.ScheduledJob second = scheduler.schedule("b", count(1, done));
        second.getTimer().schedule(second.getTask(), 50);
        assertEquals(1, scheduler.getAll().size());

        assertTrue(done.await(2, TimeUnit.SECONDS));
        // Waiting 1.5 s covers the 1000 ms delays of both the cancelled and the replaced task, and
        // either one running would open this latch.
        assertFalse(never.await(1500, TimeUnit.MILLISECONDS));
        assertEquals(1, ran.get());
        // Once the replacing task has run, getAll holds no job.
        assertTrue(scheduler.getAll().isEmpty());
    }
}
