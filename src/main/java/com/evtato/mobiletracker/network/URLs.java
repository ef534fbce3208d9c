package com.evtato.mobiletracker.network;

import java.util.Locale;

/**
 * 서버와 통신할 때 사용하는 URL 정보.
 **/
class URLs {

    private static final String HOST = "http://amp.tracker.example:8080";

    private static final String FORMAT_SEND = "%s/v%d/send";

    static final String getURL() {
        return String.format(Locale.US, FORMAT_SEND, HOST, 1);
    }
}
