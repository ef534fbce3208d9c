package com.tellerel.style;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evtato.mobiletracker.EasyTracker;
import com.evtato.mobiletracker.Properties;
import com.evtato.mobiletracker.server.TrackerServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tracker library (com.evtato.mobiletracker) as a host app uses it: the host's app id as its manifest's
 * meta-data would give it, the tracker replacement from stubs/server, the library's foreground, background,
 * purchase and action calls, and what the replacement received. Run:
 * mvn -B -q test -Dtest=TrackerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {
    public static final String APP_ID = "style-example-app";

    /** Sends the four events one after another and answers what the tracker server received. */
    public static List<TrackerServer.Send> sendEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo host = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (host.applicationInfo.metaData == null) host.applicationInfo.metaData = new Bundle();
        host.applicationInfo.metaData.putString(Properties.APPLICATION_ID_KEY, APP_ID);
        TrackerServer server = TrackerServer.start();
        try {
            EasyTracker tracker = EasyTracker.getInstance(app);
            tracker.sendForeground("main");
            waitFor(server, 1);
            tracker.sendBackground("main");
            waitFor(server, 2);
            tracker.sendPurchase("P100", "12900");
            waitFor(server, 3);
            tracker.sendAction("share", "product 100");
            waitFor(server, 4);
            return server.received();
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (the library answers there) until the server has received that many sends. */
    private static void waitFor(TrackerServer server, int sends) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; server.received().size() < sends; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the tracker server has " + server.received().size() + " sends");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws Exception {
        for (TrackerServer.Send send : sendEvents()) {
            System.out.println("Tracker server received from " + send.appId + ":");
            for (TrackerServer.Tracking t : send.trackings)
                System.out.println("  type " + t.type + ", event " + t.event + ", at " + t.occurTime + ": " + t.data);
        }
    }
}
