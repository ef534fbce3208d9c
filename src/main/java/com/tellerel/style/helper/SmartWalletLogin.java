/*
 * Drives login through an external wallet app. loginWithSmartWallet first checks that the wallet
 * package is installed at version code 140 or later. If it is not, it shows a toast and opens a
 * store page for the wallet; if it is, it starts the wallet's auth flow through OWLink. The
 * outcome comes back through handleSmartWalletResult, which unwraps the secure intent and, on
 * success, hands the returned member id to a server sign-in. That sign-in, like the ANDROID_ID
 * based loginWithDeviceId, sends the stored term ids and the phone number given to setPhoneNumber;
 * on success it saves the session, finishes the Activity and posts a RegisterResultHandler event.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.skplanet.openwalletplusservicelib.OWLink;
import com.skplanet.pmss.secure.intent.SecureIntentResolver;
import com.cysanix.util.view.AppVersion;
import com.tellerel.fashion.R;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.model.SyrupLoginParam;
import com.tellerel.style.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartWalletLogin {

	private static final String TAG = SmartWalletLogin.class.getSimpleName();
	
	/**
	 * Serialized into the request body by both login paths; it stays null until setPhoneNumber is
	 * called.
	 */
	private String phoneNumber;

	private final boolean enabled = true;
	
	/**
	 * Must be an Activity, because the prompt, login and result paths cast it to start activities,
	 * set results and finish.
	 */
	private Context context;

	public SmartWalletLogin(Context context) {
		this.context = context;
	}
	
	/**
	 * 스마트월렛 로그인
	 */
	public void loginWithSmartWallet() {
		
		// A missing wallet shows the install prompt, and no auth is started on this call.
		if (!AppVersion.isInstalled(context, "com.skt.skaf.OA00026910")) {
			showInstallPrompt(context.getString(R.string.must_install_syrup));
			
		} else {
			// Version codes below 140 count as too old: 139 gets the update prompt, while 140 goes
			// on to auth.
			if (AppVersion.getVersionCode(context, "com.skt.skaf.OA00026910") < 140) {
				showInstallPrompt(context.getString(R.string.must_update_syrup));
				
			} else {
				OWLink owLink = new OWLink();

				// Carries this app's package name to the wallet's auth call.
				JSONObject callbackInfo = new JSONObject();
				
		        try {
		                callbackInfo.put("packageName", context.getPackageName());
		        } catch (JSONException e) {
		                // If the package name can't be put into the JSON, the method returns
		                // without starting auth or telling the user.
		                return;
		        }
		        // Starts the wallet's auth screen; its result is expected back through
		        // handleSmartWalletResult.
		        owLink.authSmartWalletToActivity((Activity) context, "10000", "2.1", "APP_ID_PLACEHOLDER", "APP_SECRET_PLACEHOLDER", "syrupfashion", callbackInfo);
			}
		}
	}
	
	/**
	 * Shows the message, then opens a store page for the wallet; the link depends on which
	 * installer delivered this app.
	 */
	private void showInstallPrompt(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();

		String packagename = "com.skt.skaf.OA00026910";
		// Default link, kept when the installer is null or empty, or when the alternative store
		// below is too old or not found.
		String storeURL = "market://details?id=com.skt.skaf.OA00026910";
		
		PackageManager packageManager = context.getPackageManager();
		String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
		// getInstallerPackageName gives null when the installer is unknown, for example a
		// sideloaded build, and the default link then stays.
		if (!TextUtils.isEmpty(installerPackageName)) {
			switch (installerPackageName) {
			case "com.android.vending":
				storeURL = "market://details?id=" + packagename;
				break;
			// This store's own URL scheme is used only when its package reports version code 121
			// or higher; otherwise the default market link stays.
			case "com.skt.skaf.A000Z00040":
				try {
					PackageInfo pInfo = packageManager.getPackageInfo("com.skt.skaf.A000Z00040", 0);

					if (pInfo != null && pInfo.versionCode >= 121) {
						storeURL = "onestore://common/product/0000026910?view_type=3%26refType=1%26referrer=com.tellerel.style";
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
				break;
			default:
				storeURL = "market://details?id=" + packagename;
				break;
			}
		}
        Uri uri = Uri.parse(storeURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ((Activity) context).startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("market://details?id=" + packagename);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ((Activity) context).startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException notFound) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packagename);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                ((Activity) context).startActivityForResult(intent, 0);
            }
        }
	}

	/**
	 * Signs in with the member id the wallet returned, sending the stored term ids and phone
	 * number as JSON. Either callback finishes the Activity: failure after a toast, success after
	 * the session is recorded.
	 */
	private void loginWithOwpMemberId(String owpMemberId) {

		// Final so the callback can test whether term id 5 was accepted when this is a first
		// login.
		final ArrayList<Integer> terms = SessionManager.getTermIds(context);

		String objectString = new Gson()
			.toJson(new SyrupLoginParam(terms, phoneNumber));
				
		ApiManager.styleService.postSigninSyrup(owpMemberId, objectString, new Callback<User>() {

			@Override
			public void success(User data, Response response) {
				
				handleLogin(data, response);
			}

			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(context, R.string.login_syrup_failed, Toast.LENGTH_SHORT).show();
				((Activity)context).finish();
			}
			
			public void handleLogin(User data, Response response) {
				
				// The session is recorded first, and the flow events below read the cookie only
				// after that.
				SessionManager.onLoginSuccess(context, data, "terms_of_use", response);
				
				// A first login sends the ad-agreement event, flagged with whether term 5 is in
				// the list, plus an AppsFlyer join event; a returning user sends a plain login
				// event.
				if (data.firstLogin) {
					FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(context), terms.contains(5)));
					
					/* send login event */
	            	com.appsflyer.AppsFlyerLib appsFlyer = com.appsflyer.AppsFlyerLib.getInstance();
	            	appsFlyer.trackEvent(context, "Join member_kr_syrup", null);
				} else {
					FlowWiring.inputEvent(new FlowWiring.LoginEvent(SessionManager.getCookie(context)));
				}
				
				((Activity)context).finish();
				
				de.greenrobot.event.EventBus.getDefault().post(new RegisterResultHandler());
				
				StyleUiHelper.handlePostLogin(context, data);
			}
		});
	}
	
	/**
	 * Builds the same JSON body as the member-id path but identifies the device by ANDROID_ID,
	 * passed as both arguments of the call.
	 */
	public void loginWithDeviceId() {
		
		ArrayList<Integer> terms = SessionManager.getTermIds(context);

		String objectString = new Gson()
				.toJson(new SyrupLoginParam(terms, phoneNumber));
		
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		ApiManager.styleService.postSigninSyrupTest(deviceId, deviceId, objectString, new Callback<User>() {

			@Override
			public void success(User data, Response response) {
				handleLogin(data, response);
			}

			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(context, R.string.login_syrup_failed, Toast.LENGTH_SHORT).show();
				((Activity)context).finish();
			}
			
			// Unlike the member-id path, this sets RESULT_OK before finishing and sends no flow or
			// tracking events.
			public void handleLogin(User data, Response response) {
				
				SessionManager.onLoginSuccess(context, data, "terms_of_use", response);

				((Activity)context).setResult(Activity.RESULT_OK);
				((Activity)context).finish();
				
				de.greenrobot.event.EventBus.getDefault().post(new RegisterResultHandler());
				
				StyleUiHelper.handlePostLogin(context, data);
			}
		});
	}
	
	/**
	 * Returns true for request code 19999 whatever the outcome, so the caller can skip its own
	 * handling. Any other request code returns false and nothing is touched.
	 */
	public boolean handleSmartWalletResult(int requestCode, int resultCode, Intent intent) {
		boolean handled = false;
		
		// request code of the smart wallet auth activity
		if (requestCode == 19999) {
			
			// An intent that is not a secure intent just closes the Activity.
			if (SecureIntentResolver.isSecureIntent(intent)) {

				Intent smartWalletResult;
				int resultCode2;
				try {
					smartWalletResult = SecureIntentResolver.getOriginalIntent(intent);
					// resultcode defaults to -1 when it is absent, and -1 matches none of the
					// cases below.
					resultCode2 = smartWalletResult.getIntExtra("resultcode", -1);
				} catch (Exception e) {
					((Activity)context).finish();
					// A failure to unwrap closes the Activity and still reports the result as
					// handled.
					return true;
				}
				
				// Only 0, -2 and 2 act here; any other code, including the -1 default, leaves the
				// Activity open.
				switch (resultCode2) {
				// success
				case 0:
					String owpMemberId = smartWalletResult.getStringExtra("owpmemberid");
					// The Activity stays open until the server call returns; both of its callbacks
					// finish it.
					loginWithOwpMemberId(owpMemberId);
					break;
					
				// unknown error
				case -2:
					Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
					((Activity)context).finish();
					break;
					
				// wallet app must be updated
				case 2:
					Toast.makeText(context, R.string.must_update_syrup, Toast.LENGTH_SHORT).show();
					((Activity)context).finish();
					break;
				}
				handled = true;
			} else
				((Activity)context).finish();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Call this before either login method, or the request body carries a null number.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
