/*
 * Keeps at most one pending one-shot task per key, each wrapped in a job that has its own daemon
 * Timer. Replacing or cancelling a key cancels the old job's timer. A job that fires removes
 * itself from the map, runs the caller's task, then shuts its timer down.
 */
package com.skplanet.talkplus.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 키별 1회성 타이머
 * schedule 은 같은 키의 이전 타이머를 취소하고 새 작업을 돌려주며, 호출한 쪽이
 * job.getTimer().schedule(job.getTask(), delay) 로 시작한다. 실행된 작업은 목록에서 빠진다.
 */
public class EventScheduler {

    private final Map<String, ScheduledJob> jobs = new ConcurrentHashMap<>();

    public class ScheduledJob {
        private final Timer timer = new Timer(true);
        private final TimerTask task;

        ScheduledJob(final String key, final TimerTask original) {
            this.task = new TimerTask() {
                @Override
                public void run() {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // job, so a replaced job never removes its newer successor.
                    jobs.remove(key, ScheduledJob.this);
                    try {
                        original.run();
                    } finally {
                        // This sits in finally so the timer thread ends even when the task throws.
                        timer.cancel();
                    }
                }
            };
        }

        public Timer getTimer() {
            return timer;
        }

        public TimerTask getTask() {
            return task;
        }
    }

    public ScheduledJob schedule(String key, TimerTask task) {
        ScheduledJob job = new ScheduledJob(key, task);
        ScheduledJob old = jobs.put(key, job);
        if (old != null) {
            old.timer.cancel();
        }
        return job;
    }

    public ScheduledJob createJob(String key, TimerTask task) {
        return schedule(key, task);
    }

    public ScheduledJob register(String key, TimerTask task) {
        return schedule(key, task);
    }

    public void cancel(String key) {
        ScheduledJob job = jobs.remove(key);
        if (job != null) {
            job.timer.cancel();
        }
    }

    public void cancelJob(String key) {
        cancel(key);
    }

    public void cancelAll() {
        // ConcurrentHashMap key views allow removal during iteration, so cancelling inside the
        // loop does not throw.
        for (String key : jobs.keySet()) {
            cancel(key);
        }
    }

    public void clear() {
        cancelAll();
    }

    // 아직 실행되지 않은 작업 (복사본)
    public Map<String, ScheduledJob> getAll() {
        return new HashMap<>(jobs);
    }
}
