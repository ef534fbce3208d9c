/*
 * Shows a popup with several ways to sign in or sign up, sliding its content up over a dimmed
 * backdrop. onCreate sets the layout and injects the views, then starts the fade and slide
 * animations and hides the action bar. The two sign-in buttons first check a stored terms flag and
 * open TermsAgreeActivity when it is unset. The register and id-login buttons open their screens
 * for a result, and a tap on the backdrop closes the popup.
 */
package com.tellerel.style.activity.sub;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.view.AnimationHelper;

public class LoginDialogActivity extends ReferralActivity {

	@InjectView(R.id.screen)
	View screen;
	@InjectView(R.id.ll_content_root)
	ViewGroup vgRoot;
	@InjectView(R.id.login_with_syrup)
	TextView loginWithSyrup;
	@InjectView(R.id.login_with_fb)
	TextView loginWithFb;
	@InjectView(R.id.register)
	ViewGroup vgRegister;
	@InjectView(R.id.login_id)
	ViewGroup vgLoginId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog);

		ButterKnife.inject(this);

		setupWindow();
	}

	private void setupWindow() {
		animateDialogIn();

		getSupportActionBar().hide();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsTracker.trackScreen(this, "Login_popup");
	}

	private void animateDialogIn() {
		// The backdrop fades from its layout alpha to half opacity over 500 ms.
		screen.animate().alpha(.5f).setDuration(500).start();

		// Below API 16 the content is neither moved off screen nor animated, so it simply appears
		// in place.
		if (Build.VERSION.SDK_INT >= 16) {
			// Start below the visible area and slide the content up once it is measured
			vgRoot.setTranslationY(DisplayHelper.getScreenHeight(this));
			// The height is read in a layout callback because the measured height is zero before
			// the first layout pass; the listener removes itself so that the slide runs once.
			vgRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@TargetApi(16)
				@Override
				public void onGlobalLayout() {
					// Any exception is printed and swallowed; if it is thrown before the removal,
					// the listener stays attached and runs again on the next layout.
					try {
						int height = vgRoot.getMeasuredHeight();
						AnimationHelper.animateSlideIn(vgRoot, height, 300, 0);

						vgRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@OnClick(R.id.login_with_syrup)
	public void onClickSyrupLogin() {
		AnalyticsTracker.trackEvent(this, "로그인 팝업", "시럽간편인증 버튼");

		// goToTermsIfNotAgreed returns true when it has opened the terms screen, so startRecommend
		// runs only when the terms_of_use flag is already set.
		if (!goToTermsIfNotAgreed(240, "terms_of_use")) {
			startRecommend();
		}
	}


	@OnClick(R.id.login_with_fb)
	public void onClickFbLogin() {
		AnalyticsTracker.trackEvent(this, "로그인 팝업", "페이스북인증 버튼");

		// Same check as the other sign-in button, but against the separate terms_of_use_fb flag
		// and with request code 241.
		if (!goToTermsIfNotAgreed(241, "terms_of_use_fb")) {
			startFacebookRegister();
		}
	}

	@OnClick(R.id.register)
	public void onClickRegister() {
		AnalyticsTracker.trackEvent(this, "로그인 팝업", "회원가입 버튼");

		Intent resultIntent = new Intent(this, RegisterActivity.class);
		// Uses request code 242, the same code LoginActivity uses for this register screen.
		startActivityForResult(resultIntent, 242);
	}

	@OnClick(R.id.login_id)
	public void onClickLoginId() {
		AnalyticsTracker.trackEvent(this, "로그인 팝업", "로그인 버튼");

		startActivityForResult(new Intent(this, LoginActivity.class), 243);
	}


	@OnClick(R.id.screen)
	public void onClickScreen() {
		finish();
	}

	/**
	 * Has no body; the listener bound to it still takes taps on the content area.
	 */
	@OnClick(R.id.ll_content_root)
	public void onClickContentRoot() {
	}

	/**
	 * Returns true only when the flag named by terms is unset and TermsAgreeActivity was started
	 * with requestCode, for example 240 with terms_of_use or 241 with terms_of_use_fb.
	 */
	private boolean goToTermsIfNotAgreed(int requestCode, String terms) {
		boolean isMovedToTerms = false;

		if (!SessionManager.getFlag(this, terms)) {
			Intent intent = new Intent(this, TermsAgreeActivity.class);
			startActivityForResult(intent, requestCode);

			isMovedToTerms = true;
		}

		return isMovedToTerms;
	}
}
