/*
 * Returns the china_cs_mail_id string resource, or an empty string when the Context is null.
 */
package com.tellerel.style.n18.common;

import android.content.Context;

import com.tellerel.fashion.R;

public class N18EmailHelper {
    public static String getCsEmailAddress(Context context) {
        if (context == null) {
            return "";
        }

        return context.getString(R.string.china_cs_mail_id);
    }
}
