/*
 * Static UI helpers shared by screens: a login gate, consent dialogs, WebView setup, product
 * opening, like toggles kept in step with the backend, a merchant card binder, sign-up field
 * feedback and the post-login message. Login state comes from SessionManager, and the like toggles
 * send logged-out users to the login dialog through launchLoginIfNeeded. The product like box is
 * locked while its request runs and unlocked one second after either callback passed to ApiManager
 * runs.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.activity.sub.WelcomeMgmActivity;
import com.tellerel.style.dialog.StyleSpnnableDialog;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.StyleImage;
import com.tellerel.style.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StyleUiHelper {
	/**
	 * Returns true when a login screen was started, so the caller can stop its action; returns
	 * false when already logged in.
	 */
	public static boolean launchLoginIfNeeded(Context context) {
		if (SessionManager.isLoggedIn()) return false;

		Intent intent = new Intent(context, CnLoginDialogActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (! (context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	// -------------------------------------------------------------------------
	// Consent
	// -------------------------------------------------------------------------

	public static boolean showPushConsent(Activity act, boolean enabled) {
		return showConsentDialog(act, enabled, false);
	}

	public static boolean showSmsConsent(Activity act, boolean enabled) {
		return showConsentDialog(act, enabled, true);
	}

	/**
	 * The message depends on the channel and on the on/off state. The dialog shows today's date
	 * and the message with a brand prefix in the accent colour. act must be a SettingsActivity
	 * because its fragmentManager is used; any other activity throws ClassCastException. The
	 * method always returns true.
	 */
	private static boolean showConsentDialog(Activity act, boolean enabled, boolean isSms) {
		String msg;
		if (enabled) {
			msg = isSms ? act.getString(R.string.sms_ok_msg) : act.getString(R.string.push_ok_msg);
		} else {
			msg = isSms ? act.getString(R.string.sms_no_msg) : act.getString(R.string.push_no_msg);
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MM. dd");
		String dateString = dateFormat.format(new Date(System.currentTimeMillis()));

		String contentString = "SyrupStyle " + msg;
		SpannableStringBuilder ssb = new SpannableStringBuilder(contentString);
		// The span covers exactly the prefix length, so only the brand word and its trailing space
		// are coloured.
		ssb.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.accent)), 0, "SyrupStyle ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		StyleSpnnableDialog dialog = new StyleSpnnableDialog();
		dialog.setContent(dateString, ssb, null);
		dialog.show(((SettingsActivity) act).fragmentManager, "dialog");
		return true;
	}

	// -------------------------------------------------------------------------
	// WebView
	// -------------------------------------------------------------------------

	public static void setupWebView(WebView wv) {
		Context context = wv.getContext();

		// The web cache is cleared whenever the stored tag differs from the server's webVersion.
		// The new tag is then saved, so later calls skip clearing until the version changes.
		String curTag = SessionManager.getWebCacheTag(context);
		Info i = SessionManager.getInfo(context);
		if (! curTag.equals(i.webVersion)) {
			wv.clearCache(true);
			SessionManager.setWebCacheTag(context, i.webVersion);
		}

		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);
		// Appends a marker to the current user agent rather than replacing it, so each call on the
		// same WebView appends it again.
		wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + ";syrupstylenative");

		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		// Mixed-content mode and third-party cookie settings exist only from Lollipop (API 21), so
		// older versions keep their defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cm.setAcceptThirdPartyCookies(wv, true);
		}
	}

	// -------------------------------------------------------------------------
	// Product
	// -------------------------------------------------------------------------

	public static void openProduct(Activity act, Product product, View thumb, StyleImage heroImage) {
		openProductDetail(act, product, thumb, heroImage, null);
	}

	/**
	 * Invalid products show a toast instead of opening. Otherwise the detail screen receives only
	 * the product id, under "product_id".
	 */
	public static void openProductDetail(Activity act, Product product, View thumb, StyleImage heroImage, String titleOverride) {
		if (! product.isValid()) {
			Toast.makeText(act, R.string.it_is_diasble_product, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent i = new Intent(act, DetailNssActivity.class);
		i.putExtra("product_id", product.productId);
		act.startActivity(i);
	}

	// -------------------------------------------------------------------------
	// Like toggles
	// -------------------------------------------------------------------------

	public static void bindMerchantLikeToggle(final Activity act, final Merchant merchant, CompoundButton toggle) {
		// The listener is removed before the initial state is set, so this programmatic setChecked
		// sends no like request for a reused view.
		toggle.setOnCheckedChangeListener(null);
		if (SessionManager.isLoggedIn()) {
			User user = SessionManager.getUser(act);
			boolean isMerchantLiked = user.isMerchantLike(merchant.merchantId);
			toggle.setChecked(isMerchantLiked);
		} else {
			toggle.setChecked(false);
		}

		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When logged out, the login screen opens and the toggle reverts to unchecked. The
				// listener is detached during the revert so it doesn't run again.
				if (! SessionManager.isLoggedIn()) {
					StyleUiHelper.launchLoginIfNeeded(act);
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(false);
					buttonView.setOnCheckedChangeListener(this);
				} else {
					MerchantLike merchantLike = new MerchantLike(merchant.merchantId);
					// Sends the new checked state to the backend; the toggle is not reverted here.
					ApiManager.setMerchantLike(act, merchantLike, buttonView.isChecked());
				}
			}
		});
	}

	public static void bindProductLikeToggle(final Activity activity, final Product product, final CheckBox likeCheckBox, final int lastPosition) {
		final Activity act = activity;
		// When logged out, only a click listener is attached: it unchecks the box and opens login,
		// so no like request is made.
		if (! SessionManager.isLoggedIn()) {
			likeCheckBox.setChecked(false);
			likeCheckBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					likeCheckBox.setChecked(false);
					launchLoginIfNeeded(act);
				}
			});
			return;
		}

		User user = SessionManager.getUser(act);
		// Detached while the stored state is applied, so that setChecked does not reach
		// onProductLikeChanged.
		likeCheckBox.setOnCheckedChangeListener(null);
		likeCheckBox.setChecked(user.isProductLike(product.productId));
		likeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onProductLikeChanged(likeCheckBox, product, act, lastPosition, buttonView, isChecked);
			}
		});
	}

	private static void onProductLikeChanged(final CheckBox likeCheckBox, final Product product, final Activity act, final int lastPosition, CompoundButton buttonView, final boolean isChecked) {
		// While a request is in flight the box is unclickable, so further changes are dropped
		// here.
		if (! likeCheckBox.isClickable()) return;

		ProductLike productLike = new ProductLike(product.productId);
		// This must come before the revert below. The revert fires this listener again, and the
		// isClickable guard is what stops a second request.
		likeCheckBox.setClickable(false);
		// The box shows its previous state until the backend call finishes.
		likeCheckBox.setChecked(!isChecked);

		// The first runnable applies the requested state and unlocks the box a second later. The
		// second only unlocks it after a second, leaving the reverted state.
		ApiManager.setProductLike(act, productLike, isChecked, lastPosition, new Runnable() {
			@Override
			public void run() {
				setCheckedDelayed(likeCheckBox, isChecked);
			}
		}, new Runnable() {
			@Override
			public void run() {
				scheduleClickEnable(likeCheckBox);
			}
		});
	}

	private static void setCheckedDelayed(final CheckBox likeCheckBox, final boolean isChecked) {
		// This also fires the still-attached listener, but the box is still unclickable, so the
		// guard ignores it.
		likeCheckBox.setChecked(isChecked);
		likeCheckBox.postDelayed(new Runnable() {
			@Override
			public void run() {
				allowClick(likeCheckBox);
			}
		}, 1000);
	}

	static void allowClick(CheckBox likeCheckBox) {
		likeCheckBox.setClickable(true);
	}

	static void scheduleClickEnable(final CheckBox likeCheckBox) {
		likeCheckBox.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableClick(likeCheckBox);
			}
		}, 1000);
	}

	static void enableClick(CheckBox likeCheckBox) {
		likeCheckBox.setClickable(true);
	}

	// -------------------------------------------------------------------------
	// Merchant card / validation displays
	// -------------------------------------------------------------------------

	public static void bindMerchantCard(final Activity act, View merchantView, final Merchant merchant) {
		// A null merchant leaves the view untouched, so a hidden card stays hidden.
		if (merchant == null) return;

		TextView contactText = (TextView) merchantView.findViewById(R.id.merchant_contact);
		TextView merchantName = (TextView) merchantView.findViewById(R.id.merchant_name);
		ImageView merchantImage = (ImageView) merchantView.findViewById(R.id.merchant_image);
		TextView merchantTime = (TextView) merchantView.findViewById(R.id.merchant_time);
		TextView merchantAddress = (TextView) merchantView.findViewById(R.id.merchant_address);
		View merchantContactButton = merchantView.findViewById(R.id.merchant_contact_button);
		View merchantAddressButton = merchantView.findViewById(R.id.merchant_address_button);
		View merchantProductsButton = merchantView.findViewById(R.id.merchant_products_button);

		merchantView.setVisibility(View.VISIBLE);

		// The image URL is sized to the card icon dimension in pixels.
		String merchantUrl = ImageUrlBuilder.buildSizedUrlWithSuffix(merchant.imageUrl, act.getResources().getDimensionPixelSize(R.dimen.merchant_card_ic_size), "r100", "png", merchant.imageVersion);
		Glide.with(act).load(merchantUrl).into(merchantImage);
		merchantName.setText(merchant.getTitle());

		String openTimeString = MerchantHours.formatOpeningHours(act, merchant);
		// Empty when the hours fail to parse; the time text then keeps whatever it already showed.
		if (! TextUtils.isEmpty(openTimeString)) {
			merchantTime.setText(Html.fromHtml(openTimeString));
		}

		String contactString = merchant.getContact();
		if (! TextUtils.isEmpty(contactString)) {
			contactText.setText(contactString);
		} else {
			// Without a contact, the call button is hidden and so can't be tapped, even though its
			// listener is set below.
			merchantContactButton.setVisibility(View.GONE);
		}

		// An empty address leaves the text as is, while the map button stays visible.
		if (! TextUtils.isEmpty(merchant.getMerchantAddress())) {
			merchantAddress.setText(merchant.getMerchantAddress());
		}

		merchantContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEventWithLabel(act, "\ub9e4\uc7a5\uc815\ubcf4", "\uc804\ud654\ud558\uae30 \ubc84\ud2bc", merchant.merchantId);
				// ACTION_DIAL only fills in the number in the dialer. A device without a dialer is
				// caught and shown a toast.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + merchant.getContact()));
				try {
					act.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(act, act.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
				}
			}
		});

		merchantAddressButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEventWithLabel(act, "\ub9e4\uc7a5\uc815\ubcf4", "\uc9c0\ub3c4\ub85c \uc5f0\uacb0 \ubc84\ud2bc", merchant.merchantId);
				Intent intent = MerchantIntents.merchantDetailIntent(act, merchant);
				act.startActivity(intent);
			}
		});

		merchantProductsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEventWithLabel(act, "\ub9e4\uc7a5\uc815\ubcf4", "\ud504\ub85c\ud544 \uc378\ub124\uc77c", merchant.merchantId);
				Intent intent = new Intent(act, MerchantActivity.class);
				// Passed as an intent extra, so Merchant must be Serializable or Parcelable.
				intent.putExtra("merchant", merchant);
				act.startActivity(intent);
			}
		});
	}

	/**
	 * Shared shape of the four result helpers: show the alert, then on error use the warning icon
	 * and red text and focus the field; otherwise use the info icon, the OK message and light_dark
	 * text.
	 */
	public static void showIdCheckResult(boolean duplicate, Context context, ViewGroup statusAlert, ImageView statusIcon, TextView statusText, EditText emailEditText) {
		statusAlert.setVisibility(View.VISIBLE);
		if (duplicate) {
			statusIcon.setImageResource(R.drawable.ico_info_s);
			statusText.setText(context.getString(R.string.register_duplicated_id));
			statusText.setTextColor(Color.parseColor("#FFD42A5E"));
			emailEditText.requestFocus();
		} else {
			statusIcon.setImageResource(R.drawable.icon_info);
			statusText.setText(context.getString(R.string.register_check_id_ok));
			statusText.setTextColor(context.getResources().getColor(R.color.light_dark));
		}
	}

	public static void showIdFormatResult(boolean invalid, Context context, ViewGroup statusAlert, ImageView statusIcon, TextView statusText, EditText emailEditText) {
		statusAlert.setVisibility(View.VISIBLE);
		if (invalid) {
			statusIcon.setImageResource(R.drawable.ico_info_s);
			statusText.setText(context.getString(R.string.register_invalid_id_format_msg));
			statusText.setTextColor(Color.parseColor("#FFD42A5E"));
			emailEditText.requestFocus();
		} else {
			statusIcon.setImageResource(R.drawable.icon_info);
			statusText.setText(context.getString(R.string.register_check_id_ok));
			statusText.setTextColor(context.getResources().getColor(R.color.light_dark));
		}
	}

	public static void showPasswordMatchResult(boolean invalid, Context context, ViewGroup statusAlert, ImageView statusIcon, TextView statusText, EditText passRepeatEditText) {
		statusAlert.setVisibility(View.VISIBLE);
		if (invalid) {
			statusIcon.setImageResource(R.drawable.ico_info_s);
			statusText.setText(context.getString(R.string.register_pass_not_equal));
			statusText.setTextColor(Color.parseColor("#FFD42A5E"));
			passRepeatEditText.requestFocus();
		} else {
			statusIcon.setImageResource(R.drawable.icon_info);
			statusText.setText(context.getString(R.string.register_pass_equal));
			statusText.setTextColor(context.getResources().getColor(R.color.light_dark));
		}
	}

	public static void showPasswordFormatResult(boolean invalid, Context context, ViewGroup statusAlert, ImageView statusIcon, TextView statusText, EditText passEditText) {
		statusAlert.setVisibility(View.VISIBLE);
		if (invalid) {
			statusIcon.setImageResource(R.drawable.ico_info_s);
			statusText.setText(context.getString(R.string.psssword_format_info));
			statusText.setTextColor(Color.parseColor("#FFD42A5E"));
			passEditText.requestFocus();
		} else {
			statusIcon.setImageResource(R.drawable.icon_info);
			statusText.setText(context.getString(R.string.psssword_format_ok));
			statusText.setTextColor(context.getResources().getColor(R.color.light_dark));
		}
	}

	/**
	 * First logins open the welcome screen; others get a toast chosen by authType. An unmatched
	 * authType still shows an empty toast, and a null authType makes the switch throw
	 * NullPointerException.
	 */
	public static void handlePostLogin(Context context, User user) {
		if (user.firstLogin) {
			// welcome message
			context.startActivity(new Intent(context, WelcomeMgmActivity.class));
		} else {
			// welcome toast message
			String msg = "";
			switch (user.authType) {
				case "SYRUP" :
					// The "FAKE" user type gets a fixed English text instead of the string
					// resource.
					msg = "FAKE".equals(user.userType) ? "Temporary Test Syrup Login" : context.getString(R.string.login_syrup_completed);
					break;
				case "FACEBOOK" :
					msg = context.getString(R.string.register_fb_success);
					break;
				case "LOGIN_ID" :
					msg = context.getString(R.string.login_success);
					break;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
