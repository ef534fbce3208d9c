/*
 * A launch screen that starts the flow machines, shows a random splash image and waits for pending
 * work before opening FragmentMainActivity. A CountDownLatch sized by LoadStep holds the wait: the
 * init and category callbacks each count it down, and SplashScreen receives it along with the
 * image. A background thread blocks on the latch and posts navigateToMain to the main thread. A
 * failed load finishes the activity, and onDestroy interrupts that thread. When main returns,
 * onActivityResult closes the launcher.
 */
package com.tellerel.style.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.appsee.Appsee;
import com.appsflyer.AppsFlyerLib;
import com.baidu.android.pushservice.PushSettings;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductDetailNssAdapter;
import com.tellerel.style.event.ReservedMarkerN;
import com.tellerel.style.flow.BubbleMachine;
import com.tellerel.style.flow.CouponMachine;
import com.tellerel.style.flow.GnbStateMachine;
import com.tellerel.style.flow.MachineStarter;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.flow.QnaMachine;
import com.tellerel.style.flow.SplashScreen;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.DeepLinkHandler;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Extra;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.ProductCategory;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import kr.co.plasticcity.jmata.JMata;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LauncherActivity extends Activity {

	@InjectView(R.id.image_splash) ImageView imv;

	/**
	 * Only its number of constants is used, which sizes the latch at three.
	 */
	private enum LoadStep {
		SPLASH_ANIM,
		LOAD_INIT,
		LOAD_CATEGORY
	}

	private CountDownLatch loadLatch;
	private Thread loadWaitThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Appsee.start("YOUR_APPSEE_API_KEY");
		setContentView(R.layout.activity_launcher);
		ButterKnife.inject(this);

		// Of the three counts, loadInitInfo and loadCategories each take one on success, and the
		// latch is also handed to SplashScreen.
		loadLatch = new CountDownLatch(LoadStep.values().length);

		// JMata is initialized before FlowWiring builds the machines, and it is released in
		// onDestroy.
		JMata.initialize(null, null);
		FlowWiring.buildMachines(this.getApplicationContext());
		// A tapped push message (NotificationReceiver passes its extras on) is answered first.
		if (getIntent().hasExtra("message_id")) {
			FlowWiring.inputEvent(getIntent());
		}
		// The launch machine leaves its start state on the launch kind (FIRST, UPDATE or COMMON).
		FlowWiring.inputEvent(FlowWiring.AppEvent.valueOf(SessionManager.getVersionState() + "_LAUNCH"));
		GnbStateMachine.startMachine();
		CouponMachine.start(this.getApplicationContext());
		QnaMachine.start();
		TalkMachine.start();
		MachineStarter.start(this.getApplicationContext());
		BubbleMachine.start(this.getApplicationContext());
		SplashScreen.startMachine();

		// set random splash image
		int imageResId;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 through 17 pick image 03 or 04 with even odds, and hours 18 through 5 pick 01 or
		// 02, so 17:59 counts as day and 18:00 as night.
		if (hour >= 6 && hour < 18) {
			// day time
			imageResId = (Math.random() < 0.5) ? R.drawable.splash_img_03 : R.drawable.splash_img_04;
		} else {
			imageResId = (Math.random() < 0.5) ? R.drawable.splash_img_01 : R.drawable.splash_img_02;
		}

		SplashScreen.input(new SplashScreen.SplashInput(this, loadLatch, imv, imageResId));
		EventBus.getDefault().register(this);

		// Called directly, so the launch intent takes the same deep-link and load path as an
		// intent delivered later.
		onNewIntent(getIntent());

		disablePushDebugMode();

		// One branch feeds the login cookie and the other feeds NOT_LOGIN, so the flow learns the
		// session state at every launch.
		if (SessionManager.isLoggedIn()) {
			FlowWiring.inputEvent(new FlowWiring.SubscribeStartEvent(SessionManager.getCookie(this)));
		} else {
			FlowWiring.inputEvent(FlowWiring.AppEvent.NOT_LOGIN);
		}

		AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

		// 로딩이 모두 끝날 때까지 별도 스레드에서 대기
		loadWaitThread = new Thread(new Runnable() {
			@Override public void run() { waitForLoads(); }
		});
		loadWaitThread.start();
	}

	final void waitForLoads() {
		try {
			// Blocks off the main thread until the count reaches zero; the navigation itself is
			// posted back to the main thread.
			loadLatch.await();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override public void run() { navigateToMain(); }
			});
		} catch (InterruptedException e) {
			// finished for other reason.
			finish();
		}
	}

	private void resetIntentState() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resetIntentState();
		DeepLinkHandler.handleDeepLink(intent);

		// Each call starts both requests again, and each counts the shared latch down once on
		// success.
		loadInitInfo();
		loadCategories();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	private void loadCategories() {
		ApiManager.styleService.getCategories(new Callback<List<ProductCategory>>() {
			@Override public void success(List<ProductCategory> productCategories, Response response) {
				handleCategories(productCategories, response);
			}
			public void handleCategories(List<ProductCategory> productCategories, Response response) {
				// Categories are saved before the count-down, so they are already in
				// SessionManager by the time navigateToMain can run.
				SessionManager.setCategories((productCategories));
				loadLatch.countDown();
			}
			@Override public void failure(RetrofitError error) {
				Toast.makeText(LauncherActivity.this, getString(R.string.net_error_not_connect), Toast.LENGTH_SHORT).show();
				// API 실패할 경우 crashlytic log에 정보를 추가
				if (error != null) {
					Crashlytics.log(Log.WARN, error.getUrl(), error.getMessage());
				}
				// The latch never reaches 0 without this load: closing ends the wait (onDestroy interrupts it).
				finish();
			}
		});
	}

	private void loadInitInfo() {
		ApiManager.styleService.init(new Callback<Info>() {
			@Override public void success(Info info, Response response) {
				handleInfo(info, response);
			}
			public void handleInfo(Info info, Response response) {

				if (info != null) {
					// The charge map is sorted only when info is non-null, but saveInfo receives
					// the value either way.
					info.sortChargeMap();
				}
				SessionManager.saveInfo(info);
				loadLatch.countDown();
			}
			@Override public void failure(RetrofitError error) {
				Toast.makeText(LauncherActivity.this, getString(R.string.net_error_not_connect), Toast.LENGTH_SHORT).show();
				// API 실패할 경우 crashlytic log에 정보를 추가
				if (error != null) {
					Crashlytics.log(Log.WARN, error.getUrl(), error.getMessage());
				}
				// The latch never reaches 0 without this load: closing ends the wait (onDestroy interrupts it).
				finish();
			}
		});
	}

	final void navigateToMain() {

		// The posted call may arrive after a failed load has already finished the activity, and in
		// that case nothing is started.
		if (isFinishing()) return;

		// App 시작시에 유저 정보를 업데이트 합니다.
		if(SessionManager.isLoggedIn()){
			SessionManager.refreshUser(this);
		}

		// Preload 이미지 갯수 설정
		Info info = SessionManager.getInfo(this);
		// Preload counts, the detail-page transform and zoom keep their earlier settings when the
		// server sent no extra.
		if (info.extra != null) {
			ImagePreloader.setPreloadCounts(info.extra.getListImagePreloadingSize(), info.extra.getDetailViewImagePreloadingSize());
			ProductDetailNssAdapter.setPageTransform(info.extra.getTransTo(), info.extra.getAlphaTo(), info.extra.getScaleTo());
			ProductDetailNssAdapter.setDetailImageZoom(info.extra.isDetailViewImageZoom());
			Extra.PopupMain popupMain = info.extra.getPopupMain();
			if (popupMain != null) {
				// Marked unused here; FragmentMainActivity marks it used when it considers showing
				// it on a fresh creation.
				popupMain.setUsed(false);
			}
		}

		Intent mainIntent = new Intent(this, FragmentMainActivity.class);

		// need_login 값이 있으면 전달
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("need_login"))) {
			mainIntent.putExtra("need_login", getIntent().getStringExtra("need_login"));
		}

		// Request code 0 routes the result to onActivityResult, which then finishes the launcher.
		startActivityForResult(mainIntent, 0);
	}

	@Override
	protected void onDestroy() {
		if (loadWaitThread != null) {
			// Interrupting the waiting thread makes await throw, so that thread calls finish
			// instead of posting navigation.
			loadWaitThread.interrupt();
		}
		EventBus.getDefault().unregister(this);
		JMata.release();
		super.onDestroy();
		Appsee.stop();
	}

	/**
	 * EventBus calls this on the main thread, so the toast can be shown directly.
	 */
	public void onEventMainThread(ReservedMarkerN m) {
		Toast.makeText(this, getString(R.string.need_to_login), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 with RESULT_OK keeps the launcher open; a return from main (code 0)
		// or any other result finishes it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// ignored
		} else {
			finish();
		}
	}

	private void disablePushDebugMode() {
		PushSettings.enableDebugMode(this, false);
	}
}
