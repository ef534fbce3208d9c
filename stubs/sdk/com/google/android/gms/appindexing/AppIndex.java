// Stand-in for Google App Indexing: started and ended actions are not reported anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

    public static final Object API = AppIndex.class;

    public static class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
