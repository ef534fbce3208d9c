// Stand-in for the Google Play services availability check (device service): the host always has it.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** 0 is ConnectionResult.SUCCESS. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
