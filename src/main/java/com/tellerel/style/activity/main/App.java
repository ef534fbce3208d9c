/*
 * Sets up process-wide services when the application starts: crash reporting first, then display
 * metrics, the HTTP API client, session, analytics and chat managers, third-party SDKs, shipping
 * charges and image sizes. createHttpClient builds the Retrofit client handed to ApiManager.
 * initThirdPartySdks starts GameAnalytics only after the advertising ID lookup has returned
 * without throwing.
 */
package com.tellerel.style.activity.main;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.baidu.apistore.sdk.ApiStoreSDK;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.okhttp.OkHttpClient;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.n18.order.ShippingChargeManager;
import com.tellerel.style.talk.TalkPlusManager;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.ui.ResourceUtil;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;

import io.fabric.sdk.android.Fabric;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.mime.TypedString;

public class App extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		CrashlyticsCore core = new CrashlyticsCore.Builder()
				.disabled(false)
				.build();
		// Fabric starts before every other step, so a crash inside any later initializer can be
		// reported.
		Fabric.with(this, new Crashlytics.Builder().core(core).build());

		DisplayHelper.init(this);

		ApiManager.init(this, createHttpClient());
		SessionManager.init(this);
		AnalyticsTracker.initTracker(this);
		ResourceUtil.register(this);
		TalkPlusManager.getInstance(this);

		initThirdPartySdks();

		ShippingChargeManager.getInstance(this);

		ImageUrlBuilder.loadImageSizes(this);
	}

	public Client createHttpClient() {
		// OkHttp 2.7 refuses a POST or PUT without a body, which Retrofit 1.9 sends for body-less calls
		final OkClient client = new OkClient(new OkHttpClient());
		// Only a POST or PUT whose body is null is rebuilt with an empty TypedString and the same
		// method, URL and headers. For example, a body-less POST goes out with "" as its body,
		// while a body-less GET or DELETE passes through unchanged. matches() must cover the whole
		// method string, so PATCH is never rewritten.
		return request -> client.execute(request.getBody() != null || !request.getMethod().matches("POST|PUT") ? request
				: new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedString("")));
	}

	private void initThirdPartySdks () {

		ApiStoreSDK.init(this, "YOUR_APISTORE_API_KEY");

		// Stays false when the advertising ID lookup throws, and then the whole GameAnalytics
		// setup below is skipped.
		boolean isInitializedAdID = false;
		try {
			// Advertise ID 획득을 위해 Play Services 사용
			GooglePlayServicesManager.getInstance().getAdvertiseID(this);
			isInitializedAdID = true;
		} catch (SecurityException se) {
			// 권한이 없는 경우 무시한다.
		} catch (Exception e) {
			// 그 외 에러 무시
		}

		try {
			if (isInitializedAdID) {
				GameAnalytics.setDebugMode(false);
				// True only when a session exists, a stored user exists and its userId is
				// non-empty; getUser is called again for each check.
				boolean isLoginUser = SessionManager.isLoggedIn() && SessionManager.getUser(this) != null && !TextUtils.isEmpty(SessionManager.getUser(this).userId);
				int state = GameAnalytics.initializeSdk(this, "YOUR_GAME_ANALYTICS_APP_KEY", "YOUR_GAME_ANALYTICS_COMPANY_ID", "0.9.10", isLoginUser);
				// The user ID is attached only when initialization returned 0 for a logged-in
				// user; any other return value skips it.
				if (state == 0 && isLoginUser) {
					GameAnalytics.setUserId(SessionManager.getUser(this).userId, true);
				}
			}
		}catch(SecurityException se){
			// 사용자의 초기화 권한이 없는 경우... 무시한다.
		} catch (Exception e) {
			// 초기화 실패 무시
		}


	}


}
