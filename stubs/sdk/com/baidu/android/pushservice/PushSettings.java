// Stand-in for the Baidu push SDK's settings: there is no SDK log to switch.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
