/*
 * Runs a Facebook login through the Facebook SDK, then signs the user in to the app's own backend.
 * login() builds a fresh callback manager and listener and starts the SDK login. SDK outcomes go
 * to the LoginCallback, and success is reported only after a Graph "me" request returns the
 * profile name. The host activity must pass its results to onActivityResult, or the SDK callbacks
 * never fire. signInWithFacebook is a separate step: it posts the identity to the backend, stores
 * the session, emits flow events, finishes the activity and shows the post-login screen or toast.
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

import com.appsflyer.AppsFlyerLib;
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
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.model.FacebookLoginParam;
import com.tellerel.style.model.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookLoginHelper {

	/**
	 * Cast to Activity for the login call and for finishing the screen, so callers must pass an
	 * Activity.
	 */
	private Context context;
	/**
	 * Created anew by each login() and null before the first one, which onActivityResult checks
	 * for.
	 */
	private CallbackManager callbackManager;
	/**
	 * Replaced on every login(), and the callbacks read it when they run, so pending results reach
	 * the most recently set listener.
	 */
	private LoginCallback listener;

	public FacebookLoginHelper(Context context) {
		this.context = context;
	}

	public void login(LoginCallback listener) {
		checkSignature();
		this.listener = listener;
		callbackManager = CallbackManager.Factory.create();
		// Logging out first drops any cached SDK session, so the login starts without a previous
		// token.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile"));

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// Success is not reported here; the listener hears it only once the profile
				// request completes.
				requestUserInfo(accessToken);
			}

			@Override
			public void onCancel() {
				if (FacebookLoginHelper.this.listener != null) {
					FacebookLoginHelper.this.listener.onCancel();
				}
			}

			@Override
			public void onError(FacebookException e) {
				if (FacebookLoginHelper.this.listener != null) FacebookLoginHelper.this.listener.onLoginError();
			}
		});
	}

	/**
	 * Call this from the host activity's onActivityResult. It returns false when no login has
	 * started; otherwise it returns whether the SDK consumed the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager == null) return false;

		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void requestUserInfo(final AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// A Graph error counts as a failed login, even though the SDK login itself
				// succeeded.
				if (response.getError() != null) {
					if (FacebookLoginHelper.this.listener != null) {
						FacebookLoginHelper.this.listener.onLoginError();
					}
				} else {
					// A missing or unreadable name leaves it empty rather than failing the login.
					String name = "";
					try {
						name = object.getString("name");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (FacebookLoginHelper.this.listener != null) {
						// The user id and token come from the access token, not from the JSON
						// response.
						FacebookLoginHelper.this.listener.onLoginSuccess(accessToken.getUserId(), accessToken.getToken(), name);
					}
				}
			}
		});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email,gender,birthday");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Failures to find the package or the digest algorithm are only printed, so login() goes on
	 * either way.
	 */
	public void checkSignature() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.tellerel.style",
					PackageManager.GET_SIGNATURES);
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
	 * Gson turns the id, name, stored term ids and referral code into the JSON string sent to the
	 * backend.
	 */
	public void signInWithFacebook(String userId, String userName, String recommendCode) {
		// Final because the success callback reads it later: whether term id 5 is in this list
		// sets the flag passed with AdAgreementEvent.
		final ArrayList<Integer> termIds = SessionManager.getTermIds(context);
		Gson gson = new Gson();
		String params = gson.toJson(new FacebookLoginParam(userId, userName, termIds, recommendCode));
		ApiManager.styleService.postSigninFacebook(params, new Callback() {
			@Override
			public void success(Object o, Response response) {
				// Assumes the response body was converted to a User.
				User user = (User) o;
				String policyText = "terms_of_use_fb";
				handleLogin(user, response, policyText);
			}

			@Override
			public void failure(RetrofitError error) {

				// On failure the user sees a toast and the screen closes without a session being
				// stored.
				Toast.makeText(context, context.getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
				((Activity) context).finish();
			}

			// The session is updated before the cookie is read for the flow events. First logins
			// emit an ad-agreement event and an AppsFlyer join event, while returning users emit a
			// login event. After that the activity finishes, an EventBus notice is posted, and the
			// welcome screen or toast follows.
			public void handleLogin(User user, Response response, String code) {
				SessionManager.onLoginSuccess(context, user, code, response);
				if (user.firstLogin) {

					FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(context), termIds.contains(5)));

					AppsFlyerLib.getInstance().trackEvent(context, "Join member_kr_fb", null);
				} else {
					FlowWiring.inputEvent(new FlowWiring.LoginEvent(SessionManager.getCookie(context)));
				}

				// close activity
				((Activity) context).finish();

				// notify
				EventBus.getDefault().post(new RegisterResultHandler());

				StyleUiHelper.handlePostLogin(context, user);
			}
		});
	}

	/**
	 * Exactly one method runs per finished login attempt. onLoginSuccess carries the Facebook user
	 * id, the token string and the profile name, which may be empty.
	 */
	public interface LoginCallback {
		void onCancel();
		void onLoginSuccess(String userId, String token, String userName);
		void onLoginError();
	}
}
