// Stand-in for the Fabric SDK loader: the kits it is given need no start-up here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
