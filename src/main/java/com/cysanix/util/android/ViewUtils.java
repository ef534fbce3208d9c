package com.cysanix.util.android;

import android.content.Context;

public class ViewUtils {

    public static int dpToPixel(Context context, int dp) {
        return com.cysanix.util.view.ViewUtils.dpToPx(context, dp);
    }
}
