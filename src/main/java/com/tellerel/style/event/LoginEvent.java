/*
 * Shows the welcome message after a login finishes: handleWelcomeMsg picks a branch by login type,
 * and each branch shows either a short toast or a dialog with the server's message. The Weibo
 * branch also records, per user, that the dialog was shown, so later logins of that user fall back
 * to the toast.
 */
package com.tellerel.style.event;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;

public class LoginEvent {

    public static final int T_INVALID    = -1;
    private int loginType = T_INVALID;
    public static final int         T_CN_ID     = 240;
    public static final int         T_CN_WEIBO  = 241;

    private String welcomeMsg = null;


    public LoginEvent() {
        loginType = T_INVALID;
    }

    public LoginEvent(int loginType, String welcomeFromServerByLogin) {
        this.loginType = loginType;
        this.welcomeMsg = welcomeFromServerByLogin;
    }

    public void handleWelcomeMsg(Context ctx) {
        // The no-argument constructor leaves the type invalid, so such events show nothing; a null
        // context also shows nothing.
        if (loginType == T_INVALID || ctx == null) {
            return;
        }

        switch (loginType) {
            case T_CN_ID:
                idWelcomeMsg(ctx);
                break;
            case T_CN_WEIBO:
                weiboWelcomeMsg(ctx);
                break;
            default:
                break;
        }
    }

    private void idWelcomeMsg(Context c) {
        if (TextUtils.isEmpty(welcomeMsg)) {
            Toast.makeText(c, c.getString(R.string.register_id_success), Toast.LENGTH_SHORT).show();
        } else {
            alertDialog(c, welcomeMsg);
        }
    }

    private void weiboWelcomeMsg(Context c) {
        // No session user or an empty user id means nothing is shown and no flag is saved.
        if (SessionManager.getUser(c) == null) {
            return;
        }

        String userId = SessionManager.getUser(c).userId;

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Example: a user's first Weibo login with a server message shows the dialog and saves the
        // flag; the same user's second login only shows the toast.
        boolean bIsAlreadyPrinted = SessionManager.isWeiboWelcomeShown(userId);

        if (bIsAlreadyPrinted || TextUtils.isEmpty(welcomeMsg)) {
            // 이미 출력했거나 메세지가 없으면 간단한 메세지
            Toast.makeText(c, c.getString(R.string.register_weibo_success), Toast.LENGTH_SHORT).show();
        } else {
            alertDialog(c, welcomeMsg);
            // 환영 메세지 출력 상태 저장
            SessionManager.saveWeiboWelcomeShown(userId);
        }
    }

    /**
     * 메세지 출력을 위한 AlertDialog 전시
     */
    private void alertDialog(Context c, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(c, R.style.AppTheme));

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // An empty message leaves the dialog with only the OK button.
        if (!TextUtils.isEmpty(msg)) {
            alert.setMessage(msg);
        }

        alert.show();
    }
}
