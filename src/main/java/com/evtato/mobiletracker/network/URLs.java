package com.evtato.mobiletracker.network;

import java.util.Locale;

/**
 * 서버와 통신할 때 사용하는 URL 정보.
 **/
class URLs {

    private static final String HOST = "http://amp.tracker.example:8080";

    private static final String FORMAT_SEND = "%s/v%d/send";

    static final String getURL() {
        // The "mobiletracker.host" setting points the tracker at another server.
        return String.format(Locale.US, FORMAT_SEND, System.getProperty("mobiletracker.host", HOST), 1);
    }
}
