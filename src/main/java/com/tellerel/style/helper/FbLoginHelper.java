/*
 * Runs Facebook login for an Activity, then signs the user in to the app's server. fbOAuth logs
 * out any current Facebook session, starts a public_profile login and registers a callback on a
 * fresh CallbackManager. The host activity must forward onActivityResult to processActivityResult,
 * or that callback never fires. On success, requestFbUserInfo fetches the profile and reports the
 * token, user id and name to the IFbLogin listener; the caller can then pass the id and name to
 * facebookLogin, which finishes the activity whether sign-in succeeds or fails.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.event.LoginEvent;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.model.FacebookLoginParam;
import com.tellerel.style.model.User;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FbLoginHelper {
    /**
     * Must be an Activity, because fbOAuth and facebookLogin cast it to one.
     */
    private Context context;
    /**
     * Created anew on each fbOAuth call and null before the first, which processActivityResult
     * treats as not handled.
     */
    private CallbackManager callbackManager;

    /**
     * Replaced on each fbOAuth call; every path that reports through it checks it for null first.
     */
    private IFbLogin callback;

    /**
     * onError carries no details: Facebook login errors and Graph request errors both map to it.
     */
    public interface IFbLogin {
        public void onSuccess(String accessToken, String userId, String name);
        public void onCancel();
        public void onError();
    }

    public FbLoginHelper(Context context){
        this.context = context;
    }

    public void fbOAuth(IFbLogin callback){

        printHashKey();
        this.callback = callback;

        callbackManager = CallbackManager.Factory.create();
        // Logging out first clears any current Facebook session, so each call starts a new login.
        LoginManager.getInstance().logOut();

        // 기본 사용자 정보 요청.
        LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile"));

        // Registering after the login has started still works, because the result only arrives
        // later through processActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                requestFbUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                if(FbLoginHelper.this.callback != null){
                    FbLoginHelper.this.callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if(FbLoginHelper.this.callback != null){
                    FbLoginHelper.this.callback.onError();
                }
            }
        });

    }

    /**
     * Returns false when fbOAuth has not run yet; otherwise it returns true only if the
     * CallbackManager handled this result.
     */
    public boolean processActivityResult(int requestCode, int resultCode, Intent data){

        if(callbackManager == null)
            return false;

        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the user's own Graph profile with this token. A response error reports onError.
     * Otherwise onSuccess gets the token string, the user id and the name; a missing name leaves
     * it as "" and still reports success.
     */
    public void requestFbUserInfo(final AccessToken token) {
        final GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject user,
                            GraphResponse response) {
                        if (response.getError() != null) {
                            if(FbLoginHelper.this.callback != null){
                                FbLoginHelper.this.callback.onError();
                            }
                        } else {
                            String name = "";
                            try {
                                name = user.getString("name");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(FbLoginHelper.this.callback != null){
                                FbLoginHelper.this.callback.onSuccess(token.getToken(), token.getUserId(), name);
                            }

                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs when the response arrives.
        request.executeAsync();

    }

    /**
     * 앱 서명의 해시 계산.
     */
    public void printHashKey() {

        // Looks up the signatures of package com.tellerel.style and feeds each one into a SHA
        // digest. A missing package or algorithm is only logged.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tellerel.style", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the Facebook user id, the name and the term ids stored by SessionManager to the
     * sign-in endpoint as JSON, using Retrofit's async callback. On success it saves the session,
     * passes FlowWiring an ad-agreement flag (true when term id 5 is among the ids), finishes the
     * activity, shows a toast and posts a LoginEvent on EventBus. On failure it shows a toast and
     * finishes.
     */
    public void facebookLogin(String userId, String userName) {
        // Declared final so the callback can read it; the same list is sent to the server and then
        // checked for id 5.
        final ArrayList<Integer> ids = SessionManager.getTermIds(context);

        Gson gson = new Gson();
        FacebookLoginParam model = new FacebookLoginParam(userId, userName, ids, null);
        String json = gson.toJson(model);
        ApiManager.styleService.postSigninFacebook(json, new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                SessionManager.onLoginSuccess(context, user, "terms_of_use_fb", response);
                FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(context), ids.contains(Integer.valueOf(5))));
                ((Activity)context).finish();
                Toast.makeText(context, context.getString(R.string.register_fb_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
                ((Activity)context).finish();
            }
        });
    }
}
