/*
 * Shows the user the outcome of a registration, chosen by result code. 240 takes the
 * ID-registration path and 241 the Weibo path; any other code, the default -1, or a null context
 * shows nothing. Each path shows a short toast when there is no message, and otherwise a
 * confirm-only dialog with the message. On the Weibo path the dialog appears at most once per user
 * id, as recorded through SessionManager, and nothing appears when no user or user id is stored.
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

public class RegisterResultHandler {
    private String message;
    /**
     * -1 marks "no result", and showResult ignores it. The no-argument constructor leaves it in
     * place.
     */
    private int resultCode = -1;

    public RegisterResultHandler() {
        this.resultCode = -1;
    }

    public RegisterResultHandler(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public void showResult(Context context) {
        if (resultCode != -1 && context != null) {
            switch (resultCode) {
                case 240:
                    showIdRegisterResult(context);
                    break;
                case 241:
                    showWeiboRegisterResult(context);
                    break;
            }
        }
    }

    private void showIdRegisterResult(Context context) {
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(context, context.getString(R.string.register_id_success), Toast.LENGTH_SHORT)
                    .show();
        } else {
            showMessageDialog(context, message);
        }
    }

    private void showWeiboRegisterResult(Context context) {
        if(SessionManager.getUser(context) != null) {
            String uid = SessionManager.getUser(context).userId;
            if (!TextUtils.isEmpty(uid)) {
                // For example, a user whose welcome is already recorded gets only the toast, even
                // when a message is present. The flag is saved only after the dialog is shown.
                if (SessionManager.isWeiboWelcomeShown(uid) || TextUtils.isEmpty(message)) {
                    Toast.makeText(context, context.getString(R.string.register_weibo_success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showMessageDialog(context, message);
                    SessionManager.saveWeiboWelcomeShown(uid);
                }
            }
        }
    }

    private void showMessageDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setPositiveButton(R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.show();
    }
}
