/*
 * Signs the user in by ID and password against the app's API and presents the resulting errors.
 * signIn serializes the credentials with Gson and posts them through ApiManager's service. On
 * success it stores the session through SessionManager and posts two events on the default
 * EventBus; on failure it shows the server's message or a fallback toast and posts a different
 * event. showRetrofitError and showServerError turn a failed call into a themed dialog when the
 * error body carries a message, and into a toast otherwise.
 */
package com.tellerel.style.activity.cn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.event.IntWrapper;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.User;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SigninActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 242, 243 and 244 with RESULT_OK close this activity; other codes or a
        // cancelled result leave it open.
        if((requestCode == 242 || requestCode == 243
                || requestCode == 244)
                && resultCode == RESULT_OK) {
            finish();
        }
    }
    public void showRetrofitError(Context context, RetrofitError error, String title, String defaultMessage) {
        // An empty or missing message falls back to a short toast with the caller's default text.
        String errMessage = ApiManager.readErrorMessage(error);
        if (!TextUtils.isEmpty(errMessage)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(SigninActivity.this, R.style.AppTheme));
            builder.setTitle(title);
            builder.setMessage(errMessage);
            builder.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Toast.makeText(context, defaultMessage, Toast.LENGTH_SHORT).show();
        }
    }
    public void showServerError(Context context, RetrofitError error, String title, String code, String defaultMessage,
                                final Runnable confirmAction) {
        try {
            // When the error has no readable JSON body, the caller's default text is shown as a
            // toast.
            JSONObject serverError = ApiManager.readErrorJson(error);
            if (serverError == null) {
                Toast.makeText(context, defaultMessage, Toast.LENGTH_SHORT).show();
            } else {
                String message = "";
                if (serverError.has("message")) {
                    message = serverError.getString("message");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SigninActivity.this, R.style.AppTheme));
                // A code equal to the expected one gets a two-button dialog whose confirm
                // dismisses and then runs confirmAction if one was given, and the early return
                // keeps the plain dialog below from also showing. For example, expecting code X
                // and receiving X shows confirm and cancel, while receiving any other code falls
                // through.
                if (serverError.has("code")) {
                    String errCode = serverError.getString("code");
                    if (!TextUtils.isEmpty(errCode)) {
                        if (errCode.equals(code)) {
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (confirmAction != null) {
                                        confirmAction.run();
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            return;
                        }
                    }
                }
                // Any other case shows the message with a single confirm button, or the default
                // toast when the body had no message.
                if (!TextUtils.isEmpty(message)) {
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(context, defaultMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void signIn(Context context, String id, String password, final String defaultMessage) {
        Gson gson = new Gson();
        IdLoginParam param = new IdLoginParam(id, password);
        String jsonStr = gson.toJson(param);
        // The callback is raw, so the success object is cast to User without a type check.
        ApiManager.styleService.postSigninId(jsonStr, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleLogin((User) o, response);
            }

            public void handleLogin(User user, Response response) {
                // The session is recorded first, then the success event with value 65535 and a
                // RegisterResultHandler event are posted in that order.
                SessionManager.onLoginSuccess(getApplicationContext(), user, "terms_of_use_id", response);
                EventBus.getDefault().post(new IntWrapper(65535));
                EventBus.getDefault().post(new RegisterResultHandler());
            }

            @Override
            public void failure(RetrofitError error) {
                String errMessage = ApiManager.readErrorMessage(error);
                // Unlike showRetrofitError, this path uses the activity's showAlert for the server
                // message, and the failure event with value 65536 is posted whichever way the
                // error is shown.
                if (!TextUtils.isEmpty(errMessage)) {
                    showAlert(errMessage);
                } else {
                    Toast.makeText(SigninActivity.this, defaultMessage, Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(new IntWrapper(65536));
            }
        });
    }
}
