/*
 * The main screen behind the tab bar. It pages tab fragments in a BlockViewPager driven by the
 * Gnb, and on a fresh creation it may open login or a one-time popup. It keeps the cart badge and
 * the SMS-consent flag current, and it reports lifecycle steps and logins to the flow machines.
 * EventBus delivers ActivityRequest and RegisterResultHandler events between the register in
 * onCreate and the unregister in onDestroy. A back press exits only when it comes within 1.5
 * seconds of the previous one.
 */
package com.tellerel.style.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.LoginActivity;
import com.tellerel.style.adapter.MainTabPagerAdapter;
import com.tellerel.style.cache.ProductCache;
import com.tellerel.style.event.ActivityRequest;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.flow.BubbleMachine;
import com.tellerel.style.flow.CouponMachine;
import com.tellerel.style.flow.MachineStarter;
import com.tellerel.style.flow.QnaMachine;
import com.tellerel.style.flow.SplashScreen;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.fragment.sub.PopupDialogFragment;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Agreement;
import com.tellerel.style.model.Extra;
import com.tellerel.style.model.Info;
import com.tellerel.style.view.Gnb;
import com.pridalio.android.analytics.GameAnalytics;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentMainActivity extends FontBaseActivity {

	@InjectView(R.id.gnb) public Gnb gnb;
	public BlockViewPager viewPager;
	@InjectView(R.id.coupon_bubble) public TextView couponBubble;

	private static final String TAG2 = FragmentMainActivity.class.getSimpleName();

	private MainTabPagerAdapter pagerAdapter;

	private Toast toast;
	private long lastBackPressTime = 0L;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_main);
		// Views must be bound here, before setupViewPager, which calls into gnb.
		ButterKnife.inject(this);

		setupViewPager();

		checkNeedLogin();

		// 첫 진입시에만 팝업 이미지를 보여줌
		showPopupIfNeeded(savedInstanceState);

		GameAnalytics.traceActivation(this);

		// Registers for the two onEventMainThread handlers below; onDestroy undoes it.
		EventBus.getDefault().register(this);

		BubbleMachine.sendInput(this);
		// The splash is told to close only after this screen's content has been set up.
		SplashScreen.input(SplashScreen.SplashEvent.DESTROY_SPLASH);

		// SMS 수신 동의 여부 저장
			if (SessionManager.isLoggedIn()) {
				// Sets sms_subscribe to true if any returned agreement has the SMS id, and to
				// false otherwise; a failed call leaves the stored flag unchanged. The same
				// request runs again after a login, in onEventMainThread(RegisterResultHandler).
				ApiManager.styleService.getAgreements(new Callback<List<Agreement>>() {
					@Override
					public void success(List<Agreement> agreements, Response response) {

						for(Agreement agreement : agreements){
							if(agreement.id == Agreement.ID_SMS){
								SessionManager.setFlag(FragmentMainActivity.this, "sms_subscribe", true);
								return;
							}
						}
						SessionManager.setFlag(FragmentMainActivity.this, "sms_subscribe", false);
					}
					@Override
					public void failure(RetrofitError error) {

					}
				});
			}




		// App 시작시에 유저 정보를 업데이트 합니다.
		if(SessionManager.isLoggedIn()){
			 SessionManager.refreshUser(this);
		}
	}


	private void setupViewPager() {

		pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager());
		viewPager = (BlockViewPager) findViewById(R.id.viewpager);
	    // With animation off, tab switches made through setCurrentItem jump straight to the page.
	    viewPager.setPageAnimation(false);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		viewPager.setOffscreenPageLimit(4);

		gnb.setViewPager(viewPager);
		gnb.selectTab(R.id.gnb_home);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swiping is blocked again on every page change, so any unblocking done elsewhere
				// lasts only until the next page is selected.
				viewPager.setPageBlocking(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The badge starts from the stored count; later changes arrive through ActivityRequest
		// events.
		int cartCount = SessionManager.getCartItemCount();
		gnb.setCartBadgeCount(cartCount);
	}

	public void playCouponBubble(){

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.coupon_bubble);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The bubble is visible only while the animation runs, and the animation's end is
				// reported to BubbleMachine.
				couponBubble.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				couponBubble.setVisibility(View.INVISIBLE);
				BubbleMachine.sendInput(BubbleMachine.BubbleEvent.ON_FINISH_BUBBLE_BUBBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		couponBubble.startAnimation(anim);
	}

	private void checkNeedLogin() {
		// Opens login only when the need_login extra equals "need_login" exactly. LauncherActivity
		// forwards any non-empty value, so other values reach this screen but are ignored.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("need_login")) && getIntent().getStringExtra("need_login").equals("need_login")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void showPopupIfNeeded(Bundle savedInstanceState) {

		Info info = SessionManager.getInfo(this);
		final Extra.PopupMain popupMain;

		if (info.extra != null) {
			popupMain = info.extra.getPopupMain();
		} else {
			popupMain = null;
		}

		// A null savedInstanceState means a fresh start rather than a recreation such as after
		// rotation, so a recreated screen never offers the popup. The popup is marked used even
		// when its id is already stored and nothing is shown.
		if (savedInstanceState == null && popupMain != null && popupMain.isAvailable()) {
            popupMain.setUsed(true);
            SharedPreferences pref = getSharedPreferences("preference_popup", MODE_PRIVATE);

            // 이미 본 팝업은 다시 보여주지 않음
            if (!pref.contains(popupMain.id)) {
                // The dialog is requested 300 ms later on the main thread rather than immediately.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override public void run() {
						showPopupDialog(popupMain);
					}
				}, 300);
            }

		}
	}


	private void showPopupDialog(final Extra.PopupMain popupMain) {
		// The dialog opens only after Glide has delivered the popup image as a non-null drawable;
		// if no image arrives, no dialog appears.
		Glide.with(this).load(popupMain.imageUrl).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable source, GlideAnimation<? super GlideDrawable> glideAnimation) {
			    if (source != null) {
				    FragmentManager fm = getSupportFragmentManager();
				    PopupDialogFragment dialog = new PopupDialogFragment();
				    dialog.setPopup(popupMain, source);
				    dialog.show(fm, "init dialog");
			    }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, including coming back from another screen.
		TalkMachine.input(TalkMachine.TalkEvent.ON_EXIT_TALK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameAnalytics.traceDeactivation(this);
		EventBus.getDefault().unregister(this);
		SessionManager.resetToCommon();
	}

	@Override
	public void onBackPressed() {

		// Shows the exit toast and restarts the window when the previous toast press was more than
		// 1500 ms ago. For example, presses at 10,000 ms and 11,200 ms exit because 11,200 ≤
		// 11,500, while a press at 12,000 ms shows the toast again.
		if(System.currentTimeMillis() > this.lastBackPressTime + 1500){
			this.lastBackPressTime = System.currentTimeMillis();
			toast = Toast.makeText(this, getString(R.string.confirm_exit), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			finish();
			// toast is already set here, because lastBackPressTime starts at 0 and the first press
			// always takes the other branch.
			toast.cancel();
			AnalyticsTracker.clearScreenName();
			ProductCache.clear();
		}
	}

	/**
	 * 장바구니 추가 갯수 적용 시
	 */
	public void onEventMainThread (ActivityRequest event) {
		// The event's requestCode carries the new cart item count.
		gnb.setCartBadgeCount(event.requestCode);
	}

	public void onEventMainThread(RegisterResultHandler handler){
		// After a login result, the SMS consent is reloaded the same way as in onCreate, and each
		// flow machine below receives its ON_LOGIN input.
		handler.showResult(this);

		// SMS 수신 동의 여부 저장
		ApiManager.styleService.getAgreements(new Callback<List<Agreement>>() {
			@Override
			public void success(List<Agreement> agreements, Response response) {

				for(Agreement agreement : agreements){
					if(agreement.id == Agreement.ID_SMS){
						SessionManager.setFlag(FragmentMainActivity.this, "sms_subscribe", true);
						return;
					}
				}
				SessionManager.setFlag(FragmentMainActivity.this, "sms_subscribe", false);
			}
			@Override
			public void failure(RetrofitError error) {

			}
		});

		CouponMachine.input(CouponMachine.CouponEvent.ON_LOGIN);
		QnaMachine.input(QnaMachine.QnaEvent.ON_LOGIN);
		TalkMachine.input(TalkMachine.TalkEvent.ON_LOGIN);
		MachineStarter.sendInput(MachineStarter.LoginEvent.ON_LOGIN);
		BubbleMachine.sendInput(BubbleMachine.BubbleEvent.ON_LOGIN);

	}



}
