/*
 * Looks up the customer-service mail id string resource, and returns an empty string when no
 * Context is given.
 */
package com.tellerel.style.account.session;

import android.content.Context;

import com.tellerel.fashion.R;

public class CsMailHelper {

    public static String getCsMailId(Context context) {
        return context == null ? "" :
                context.getString(R.string.china_cs_mail_id);
    }

}
