/*
 * Welcome screen that puts the user's name in the title. Once the couponbox loads, it shows either
 * the value of a recommendee-only coupon or a no-coupon message. Confirm posts a
 * RegisterResultHandler event on the default EventBus for Weibo and login-id users, then closes
 * the screen. Recommend shares an invitation message, or first sends users without a phone number
 * to MdnAuthActivity.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InvitationShare;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.User;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.service.StyleService;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeMgmActivity extends BaseActivity {
	
	private static final String LOG_TAG = WelcomeMgmActivity.class.getSimpleName();
	
	@InjectView(R.id.title_txt) TextView title;
	@InjectView(R.id.issued_coupon_txt) TextView issuedCoupon;
	@InjectView(R.id.issued_no_coupon_txt) TextView issuedNoCoupon;
	
	@InjectView(R.id.coupon_yes_layout) View couponYesLayout;
	@InjectView(R.id.coupon_no_layout) View couponNoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.inject(this);
		setupTexts();
		loadCouponbox();
	}

	private void setupTexts() {
		// The no-coupon text is filled in up front, before the couponbox decides which of the two
		// layouts is visible.
		issuedNoCoupon.setText(Html.fromHtml(getString(R.string.welcome_desc_nocoupon)));
		User user = SessionManager.getUser(this);
		String format = getString(R.string.welcome_title);
		// A null user fills the title format with an empty name.
		String titleStr = String.format(format, user != null ? user.name : "");
		title.setText(titleStr);
	}
	
	private void loadCouponbox() {
		StyleService styleService = ApiManager.styleService;
		showLoading();
		styleService.getCouponbox(null, false, new Callback<Couponbox>() {
			@Override
			public void success(Couponbox couponbox, Response response) {
				handleCouponbox(couponbox, response);
			}
			public void handleCouponbox(Couponbox couponbox, Response response) {
				hideLoading();
				// A null couponbox leaves both coupon layouts as inflated.
				if(couponbox != null) {
					showCoupon(couponbox);
				}
			}
			@Override public void failure(RetrofitError error) {
				hideLoading();
				String message = DialogHelper.getNetworkErrorMessage((Context) WelcomeMgmActivity.this, error);
				Toast.makeText(WelcomeMgmActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void showCoupon(Couponbox couponbox) {
		// Only the first coupon whose extraCondition is RECOMMENDEE_ONLY is shown.
		Coupon recommendeeCoupon = findRecommendeeCoupon(couponbox);
		if(recommendeeCoupon != null) {
			couponYesLayout.setVisibility(View.VISIBLE);
			couponNoLayout.setVisibility(View.GONE);
			
			// Only FIXED and PROPORTION write text. Any other type shows the coupon layout with
			// issuedCoupon left as inflated.
			switch(recommendeeCoupon.discountType) {
				case "FIXED": {
					String price = CurrencyFormatter.formatPriceWithUnit(this, recommendeeCoupon.discountPrice);
					String format = getString(R.string.issued_coupon);
					String couponStr = String.format(format, price);
					issuedCoupon.setText(Html.fromHtml(couponStr));
					break;
				}
				case "PROPORTION": {
					// The rate's String.valueOf text plus a percent sign goes into the same
					// issued_coupon format that fixed amounts use.
					String rate = String.valueOf(recommendeeCoupon.discountRate) + "%";
					String format = getString(R.string.issued_coupon);
					String couponStr = String.format(format, rate);
					issuedCoupon.setText(Html.fromHtml(couponStr));
					break;
				}
			}
		}
		else {
			couponYesLayout.setVisibility(View.GONE);
			couponNoLayout.setVisibility(View.VISIBLE);
		}
	}

	private Coupon findRecommendeeCoupon(Couponbox couponbox) {
		// coupons is iterated directly, so it must be non-null here.
		for(Coupon coupon : couponbox.coupons) {
			// Putting the constant first means a null extraCondition simply does not match.
			if("RECOMMENDEE_ONLY".equals(coupon.extraCondition)) {
				return coupon;
			}
		}
		return null;
	}
	
	@OnClick(R.id.confirm) public void onClickConfirm() {
        // Other auth types post nothing, and the screen finishes in every case.
        switch (SessionManager.getUser(this).authType) {
            case "WEIBO":
                EventBus.getDefault().post(new RegisterResultHandler(241, SessionManager.getInfo(this).welcomeMessage));
                break;
            case "LOGIN_ID":
                EventBus.getDefault().post(new RegisterResultHandler(240, SessionManager.getInfo(this).welcomeMessage));
                break;
            default:
                break;
        }
        finish();
	}
	
	@OnClick(R.id.go_recommend) public void onClickRecommend() {
		// With an mdn it opens a share chooser carrying the plain-text invitation; without one it
		// starts MdnAuthActivity with type 3.
		if(SessionManager.getUser(this).mdn != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, InvitationShare.buildInvitationMessage(this));
			intent.setType("text/plain");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.sharing)));
		}
		else {
			Intent intent = new Intent(this, MdnAuthActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}
}
