package com.tellerel.style.helper;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface TimeChecker {
    /***
     * 설정한 지점안에서 어떤 특정한 일이 끝났음을 나타냅니다.
     *
     * @param event 특정 이벤트 ID
     */
    void finish(String event);

    /***
     * 설정한 지점안에서 어떤 특정한 일이 시작함을 나타냅니다.
     * 진행 중인 이벤트에 대해 시작지점과 끝지점 사이에 이 함수가 다시 호출되지 않는 경우,
     * 끝지점에서 자동으로 finish가 호출됩니다.
     *
     * @param event  이벤트 ID
     */
    void startOrProgress(String event);

    /***
     * 시작되는 지점을 지정합니다.
     */
    void begin();

    /***
     * 끝나는 지점을 지정합니다.
     */
    void end();

    /***
     * 끝내야 하는 상황에서 전부다 finish상태로 만듭니다.
     */
    void commitToServer();

    public static class Builder {
        public static TimeChecker create() {
            return new TimeCheckerImpl();
        }
    }

    static class TimeCheckerImpl implements TimeChecker {
        private TimeCheckerImpl() {

        }

        private long beginTime;


        private Set<String> thisTurnSet;
        private Map<String, Long> progressMap = new ConcurrentHashMap<String, Long>();
        private Map<String, Long> finishedMap = new HashMap<String, Long>();

        @Override
        public synchronized void startOrProgress(String event) {
            if (event != null) {
                if (!progressMap.containsKey(event)) {
                    progressMap.put(event, SystemClock.uptimeMillis());
                }
                if (thisTurnSet != null) {
                    thisTurnSet.add(event);
                }
            }
        }

        @Override
        public synchronized void finish(String event) {
            if (event != null && progressMap.containsKey(event)) {
                // Time adds up across cycles: 300 ms, then 200 ms later, stores 500.
                long thisTime = SystemClock.uptimeMillis() - progressMap.get(event);
                long before = finishedMap.containsKey(event) ? finishedMap.get(event) : 0;

                progressMap.remove(event);
                finishedMap.put(event, thisTime + before);
            }
        }

        @Override
        public synchronized void begin() {
            beginTime = SystemClock.uptimeMillis();
            thisTurnSet = new HashSet<String>();
        }

        /**
         * Finishes events still in progress that were not reported since begin. progressMap is
         * concurrent, so removing during this loop does not throw.
         */
        @Override
        public synchronized void end() {
            if (thisTurnSet != null) {
                for (String event : progressMap.keySet()) {
                    if (!thisTurnSet.contains(event)) {
                        finish(event);
                    }
                }
            }
            thisTurnSet = null;
        }

        @Override
        public synchronized void commitToServer() {
            for (String event : progressMap.keySet()) {
                finish(event);
            }
        }
    }
}
