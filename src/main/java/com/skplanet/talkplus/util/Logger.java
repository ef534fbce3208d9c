package com.skplanet.talkplus.util;

/**
 * 모델 파싱 로그 (Logger2 로 넘긴다)
 */
public class Logger {

    public static void logException(Throwable e) {
        Logger2.logException(e);
    }
}
