/*
 * Builds the invitation text to share: the session info's invitation message, the recommend-code
 * label with the user's code, a blank line, then the event URL.
 */
package com.tellerel.style.helper;

import android.content.Context;

import com.tellerel.fashion.R;

public class InvitationShare {
    public static String buildInvitationMessage(Context context) {
        String message = SessionManager.getInfo(context).mgmInvitationMessage
                + "\n" + context.getString(R.string.recommend_code) + " " + SessionManager.getUser(context).recommendationCode
                + "\n\n" + SessionManager.getInfo(context).mgmInvitationEventUrl;

        return message;
    }
}
