/*
 * Drives a sign-in through an external wallet app and turns its result into an app session. The
 * context must be an Activity, since every path casts it to one to start activities, finish or set
 * results. startSyrup checks that the wallet package is installed and recent enough, sending the
 * user to the store otherwise, and then calls OWLink.authSmartWalletToActivity. The host activity
 * must forward onActivityResult to processActivityResult, which on success calls loginByOwp to
 * post the member id and accepted term ids; both server responses finish the activity.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cysanix.util.android.PackageUtils;
import com.skplanet.openwalletplusservicelib.OWLink;
import com.skplanet.pmss.secure.intent.SecureIntentResolver;
import com.tellerel.fashion.R;
import com.tellerel.style.event.LoginEvent;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.model.SyrupLoginParam;
import com.tellerel.style.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyrupLoginHelper {

    private Context context;

    public SyrupLoginHelper(Context context) {
        this.context = context;
    }

    public void startSyrup() {
        if (!PackageUtils.isInstalled(context, "com.skt.skaf.OA00026910")) {
            goSyrupInstall(context.getString(R.string.must_install_syrup));
        } else if (PackageUtils.getAppVersionCode(context, "com.skt.skaf.OA00026910") < 140) {
            goSyrupInstall(context.getString(R.string.must_update_syrup));
        } else {
            OWLink owLink = new OWLink();
            JSONObject json = new JSONObject();

            try {
                // Only the own package name goes in the JSON; if put fails the method returns
                // without starting anything.
                json.put("packageName", context.getPackageName());
            } catch (JSONException e) {
                return;
            }

            // The outcome is expected back through processActivityResult; the context cast throws
            // if it is not an Activity.
            owLink.authSmartWalletToActivity((Activity) context, "10000", "2.1",
                    "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SERVICE_ID", json);
        }
    }

    /**
     * Shows msg, then opens the store listing through the market scheme, falling back to the https
     * store page when no app handles that scheme. Request code 0 is not handled by
     * processActivityResult, which returns false for it.
     */
    private void goSyrupInstall(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("market://details?id=com.skt.skaf.OA00026910");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ((Activity) context).startActivityForResult(i, 0);
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=com.skt.skaf.OA00026910");
            i = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity) context).startActivityForResult(i, 0);
        }
    }

    private void loginByOwp(String owpmemberid) {
        // The accepted term ids are sent as a JSON string built from SyrupLoginParam, with its
        // second field left null.
        final ArrayList<Integer> ids = SessionManager.getTermIds(context);
        Gson gson = new Gson();
        SyrupLoginParam model = new SyrupLoginParam(ids, null);
        String json = gson.toJson(model);

        ApiManager.styleService.postSigninSyrup(owpmemberid, json,
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        SessionManager.onLoginSuccess(context, user,
                                "terms_of_use",
                                response);
                        // The ad agreement flag is true only when the id list contains 5.
                        FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(context), ids.contains(5)));

                        ((Activity) context).finish();
                        Toast.makeText(context, R.string.login_syrup_completed, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new LoginEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, R.string.login_syrup_failed, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
    }

    /**
     * Like loginByOwp but sends ANDROID_ID as both identifiers, and sets RESULT_OK before
     * finishing so the caller can tell success from the failure path, which finishes without a
     * result.
     */
    public void loginForTest() {
        final ArrayList<Integer> ids = SessionManager.getTermIds(context);
        Gson gson = new Gson();
        SyrupLoginParam model = new SyrupLoginParam(ids, null);
        String json = gson.toJson(model);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        ApiManager.styleService.postSigninSyrupTest(androidId, androidId, json,
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        SessionManager.onLoginSuccess(context, user,
                                "terms_of_use",
                                response);
                        FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(context), ids.contains(5)));

                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                        Toast.makeText(context, "Temporary Login", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new LoginEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, R.string.login_syrup_failed, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
    }

    /**
     * Returns true for request code 19999 whatever the outcome and false for any other code, so
     * the caller knows whether the result was consumed.
     */
    public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (requestCode == 19999) {
            result = true;
            if (SecureIntentResolver.isSecureIntent(data) == true) {
                Intent originalIntent = null;
                int owResultCode;
                try {
                    originalIntent = SecureIntentResolver.getOriginalIntent(data);
                    // A missing resultcode extra yields -1, which no case below handles.
                    owResultCode = originalIntent.getIntExtra("resultcode", -1);
                } catch (Exception e) {
                    ((Activity) context).finish();
                    return result;
                }
                // Values other than 0, 2 and -2 neither log in nor finish, leaving the activity
                // open.
                switch (owResultCode) {
                    case 0:
                        String owpmemberid = originalIntent.getStringExtra("owpmemberid");
                        loginByOwp(owpmemberid);
                        break;
                    case 2:
                        Toast.makeText(context, R.string.must_update_syrup, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                        break;
                    case -2:
                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                        break;
                }
            } else {
                ((Activity) context).finish();
            }
        }
        return result;
    }

}
