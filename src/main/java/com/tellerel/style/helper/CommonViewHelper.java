/*
 * Static helpers that tie shared UI pieces to the login session, the API layer and screen
 * navigation. Login state from SessionManager drives most of them. requireLogin opens the login
 * dialog activity when no one is signed in, and the like and follow initializers call it from
 * their listeners before they send changes through ApiManager. Other helpers set up a WebView,
 * fill a merchant info card and its buttons, open product detail, and show a dated push-setting
 * dialog. The last group switches registration hint rows between an error style and an OK style.
 * The class keeps no state of its own.
 */
package com.tellerel.style.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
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

public class CommonViewHelper {

    /**
     * Returns true when the caller must stop because no session exists; in that case it has
     * already started CnLoginDialogActivity, so callers only need to check the result and return.
     * Returns false, with no side effect, when a user is logged in.
     */
    public static boolean requireLogin(Activity activity) {

        if (SessionManager.isLoggedIn()) {
            return false;

        } else {

            Intent i = new Intent(activity, CnLoginDialogActivity.class);
            activity.startActivity(i);
            return true;
        }
    }

    /**
     * Shows a dialog confirming the push-notification choice: b_check picks the enabled or
     * disabled message, and the title is today's date. Always returns true. The activity must be a
     * SettingsActivity because its fragmentManager field is used to show the dialog; any other
     * activity throws ClassCastException at the cast.
     */
    public static boolean alertPushNotify(Activity activity, boolean b_check) {

        String desc = "";

        if (b_check) {
            desc = activity.getString(R.string.push_ok_msg);
        } else {
            desc = activity.getString(R.string.push_no_msg);
        }

        // The title is the current date with year, month and day, each followed by a dot and a
        // space except the last.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy. MM. dd");
        String title = sdfNow.format(new Date(System.currentTimeMillis()));

        // The prefix and its trailing space are tinted with the accent colour. The span runs from
        // index 0 to the prefix length, 11 characters here, so desc after it keeps the default
        // colour.
        SpannableStringBuilder sp = new SpannableStringBuilder("SyrupStyle " + desc);
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.accent))
                , 0, "SyrupStyle ".length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpnnableDialog dialog = new StyleSpnnableDialog();

        dialog.setContent(title, sp, null);

        dialog.show(((SettingsActivity) activity).fragmentManager, "dialog");
        return true;
    }

    /**
     * Prepares a WebView for the app's web pages. It clears the cache when the server-reported web
     * version changes, enables JavaScript, DOM storage, a wide viewport and pinch zoom, tags the
     * user agent and turns on cookies. Call it before loading any URL so the first page already
     * gets these settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView web) {
        Context ctx = web.getContext();

        // clear web cache.
        String webCacheVersion = SessionManager.getWebCacheTag(ctx);
        Info info = SessionManager.getInfo(ctx);
        // A mismatch between the stored tag and info.webVersion clears the cache, including disk
        // files. The new version is then stored, so later WebViews skip the clear until the server
        // version changes again.
        if (!webCacheVersion.equals(info.webVersion)) {
            web.clearCache(true);
            SessionManager.setWebCacheTag(ctx, info.webVersion);
        }


        web.getSettings().setDefaultTextEncodingName("UTF-8");
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setSupportMultipleWindows(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls while the on-screen zoom buttons are
        // hidden.
        web.getSettings().setDisplayZoomControls(false);

        // ua for javascript.
        web.getSettings().setUserAgentString(web.getSettings().getUserAgentString()+";syrupstylenative");

        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so this accepts cookies for every WebView in
        // the app, not only this one.
        cookieManager.setAcceptCookie(true);

        // Mixed-content mode and per-WebView third-party cookies exist only from API 21, so older
        // devices keep their defaults. The setting used here blocks http resources on https pages
        // and allows third-party cookies for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(web, true);
        }
    }

    /**
     * Same as the five-argument overload with a null category.
     */
    public static void startProductDetail(Activity activity, final Product product, View v, StyleImage image) {
        startProductDetail(activity, product, v, image, null);
    }

    public static void startProductDetail(Activity activity, final Product product, View v, StyleImage image, String categoryForGa) {

        // An invalid product shows a short toast and opens nothing; a valid one opens
        // DetailActivity with only productId passed as the "product_id" extra.
        if (!product.isValid()) {
            // disabled product.
            Toast.makeText(activity, R.string.it_is_diasble_product, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent i = new Intent(activity, DetailActivity.class);
        i.putExtra("product_id", product.productId);
        activity.startActivity(i);
    }

    /**
     * Binds a follow toggle for a merchant. The initial state comes from the logged-in user's
     * merchant likes and is unchecked when logged out. The listener then either sends each new
     * state to ApiManager or, when logged out, opens login and reverts the toggle.
     */
    public static void initMerchantLike(final Activity activity, final Merchant merchant, final CompoundButton v) {
        // The old listener is detached before setChecked so that setting the initial state on a
        // reused view does not fire it and send an unintended like request.
        v.setOnCheckedChangeListener(null);
        if(SessionManager.isLoggedIn()){
            User user = SessionManager.getUser(activity);
            v.setChecked(user.isMerchantLike(merchant.merchantId));
        }
        else {
            v.setChecked(false);
        }
        v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if(!SessionManager.isLoggedIn()){
                    CommonViewHelper.requireLogin(activity);
                    // Detach, uncheck, reattach: without detaching, setChecked(false) would
                    // re-enter this callback while still logged out and start the login screen a
                    // second time.
                    v.setOnCheckedChangeListener(null);
                    v.setChecked(false);
                    v.setOnCheckedChangeListener(this);
                }
                else {
                    MerchantLike like = new MerchantLike(merchant.merchantId);
                    // v.isChecked() already holds the new state here, because this callback runs
                    // after the change.
                    ApiManager.setMerchantLike(activity, like, v.isChecked());
                }
            }
        });


    }

    @Deprecated
    public static void initMerchantLike(final Activity activity, final Merchant merchant, final CheckedTextView v) {
        if(SessionManager.isLoggedIn()){
            User user = SessionManager.getUser(activity);
            v.setChecked(user.isMerchantLike(merchant.merchantId));
        }
        else {
            v.setChecked(false);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SessionManager.isLoggedIn()){
                    CommonViewHelper.requireLogin(activity);
                }
                else {
                    ((CheckedTextView)v).setChecked(!((CheckedTextView)v).isChecked());
                    MerchantLike like = new MerchantLike(merchant.merchantId);
                    ApiManager.setMerchantLike(activity, like, ((CheckedTextView) v).isChecked());
                }
            }
        });
    }

    @Deprecated
    public static void initMerchantLike(final Activity activity, final Merchant merchant, final CheckedTextView checkTextView, ViewGroup viewGroup) {
        if(SessionManager.isLoggedIn()){
            User user = SessionManager.getUser(activity);
            checkTextView.setChecked(user.isMerchantLike(merchant.merchantId));
        }
        else {
            checkTextView.setChecked(false);
        }
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SessionManager.isLoggedIn()){
                    CommonViewHelper.requireLogin(activity);
                }
                else {
                    View view = ((ViewGroup) v).findViewById(R.id.follow);

                    if(view == null || !(view instanceof CheckedTextView)){
                        return;
                    }

                    CheckedTextView tv = (CheckedTextView) view;
                    tv.setChecked(!tv.isChecked());
                    MerchantLike like = new MerchantLike(merchant.merchantId);
                    ApiManager.setMerchantLike(activity, like, tv.isChecked());
                }
            }
        });
    }

    /**
     * 상품 좋아요 설정
     */
    public static void initProductLike(final Activity activity, final Product product, final CheckBox jjim, final int AdapterType) {
        // Logged out, the box is forced unchecked, and each click unchecks it again and opens
        // login. Logged in, its state comes from the user's product likes and every change is sent
        // to ApiManager. Both branches clear the checked listener before setChecked so the initial
        // state does not send a like request.
        if (!SessionManager.isLoggedIn()) {

            jjim.setOnCheckedChangeListener(null);
            jjim.setChecked(false);
            jjim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jjim.setChecked(false);
                    CommonViewHelper.requireLogin(activity);
                }
            });
        } else {
            User user = SessionManager.getUser(activity);
            jjim.setOnCheckedChangeListener(null);
            jjim.setChecked(user.isProductLike(product.productId));
            jjim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ProductLike like = new ProductLike(product.productId);
                    // AdapterType 6 is sent as 5 and every other value passes through unchanged,
                    // for example 6 gives 5 and 3 gives 3.
                    ApiManager.setProductLike(activity, like, isChecked, AdapterType == 6 ? 5 : AdapterType, null, null);
                }
            });
        }
    }

    /**
     * Fills the merchant card inside v and makes it visible. With a null merchant nothing changes,
     * so the card keeps its current visibility. v must contain every child id looked up below, or
     * the later calls on those views fail.
     */
    public static void setMerchantUi(final Activity activity, View v, final Merchant merchant) {
        if (merchant != null) {
            TextView merchantContact = (TextView) v.findViewById(R.id.merchant_contact);
            TextView merchantName = (TextView) v.findViewById(R.id.merchant_name);
            ImageView merchantImage = (ImageView) v.findViewById(R.id.merchant_image);
            TextView merchantTime = (TextView) v.findViewById(R.id.merchant_time);
            TextView merchantAddress = (TextView) v.findViewById(R.id.merchant_address);

            View merchantContactButton = v.findViewById(R.id.merchant_contact_button);
            View merchantAddressButton = v.findViewById(R.id.merchant_address_button);
            View merchantProductsButton = v.findViewById(R.id.merchant_products_button);

            v.setVisibility(View.VISIBLE);

            // RolUrlHelper builds the image URL from the card icon size in pixels and
            // imageVersion. Glide then loads it asynchronously into the ImageView, bound to the
            // activity's lifecycle.
            String url = RolUrlHelper.urlVersion(merchant.imageUrl, activity.getResources().getDimensionPixelSize(R.dimen.merchant_card_ic_size), "r100", "png", merchant.imageVersion);
            Glide.with(activity)
                    .load(url)
                    .into(merchantImage);

            merchantName.setText(merchant.getTitle());

            String timeHtml = DateHelper.dateToHtml(activity, merchant);
            // An empty result, from missing or unparsable times, leaves merchantTime with whatever
            // text it already held.
            if (!TextUtils.isEmpty(timeHtml)) {
                merchantTime.setText(Html.fromHtml(timeHtml));
            }

            String contact = merchant.getContact();
            if (!TextUtils.isEmpty(contact)) {
                merchantContact.setText(contact);
            } else {
                // With no contact the whole call button is hidden, so it cannot be tapped to dial
                // an empty number.
                merchantContactButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(merchant.getMerchantAddress())) {
                merchantAddress.setText(merchant.getMerchantAddress());
            }

            merchantContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three buttons logs an analytics event with the merchant id
                    // before it navigates.
                    GaProvider.sendEvent(activity, "매장정보", "전화하기 버튼", merchant.merchantId);
                    // ACTION_DIAL only opens the dialer with the number filled in. A device with
                    // no dialer throws ActivityNotFoundException, which is caught here to show a
                    // toast.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + merchant.getContact()));
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            merchantAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaProvider.sendEvent(activity, "매장정보", "지도로 연결 버튼", merchant.merchantId);
                    Intent i = IntentHelper.viewMapIntent(activity, merchant);
                    activity.startActivity(i);
                }
            });

            merchantProductsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaProvider.sendEvent(activity, "매장정보", "프로필 썸네일", merchant.merchantId);
                    Intent i = new Intent(activity, MerchantActivity.class);
                    // The whole Merchant object goes in as an extra, so MerchantActivity gets a
                    // copy through the Intent rather than an id to look up.
                    i.putExtra("merchant", merchant);
                    activity.startActivity(i);
                }
            });
        }
    }

    /**
     * Shows the hint row under the ID field. When the ID is invalid, here meaning already taken,
     * the row gets the warning icon, the duplicate-ID message, a red-pink text colour and the
     * accent border on the field. Otherwise it gets the normal icon, the OK message, light-dark
     * text and a light border. The row is made visible in both cases, and the three methods below
     * follow the same pattern.
     */
    public static void toggleInvalidUniqueIdInfoLayout(boolean bIsInvalid, Context context, ViewGroup vgParent, ImageView infoLogo, TextView infoText, EditText editText) {
        vgParent.setVisibility(View.VISIBLE);

        if (bIsInvalid) {
            infoLogo.setImageResource(R.drawable.ico_info_s);
            infoText.setText(context.getString(R.string.register_duplicated_id));
            infoText.setTextColor(Color.parseColor("#FFD42A5E"));
            editText.setBackgroundResource(R.drawable.rect_accent);
        } else {
            infoLogo.setImageResource(R.drawable.icon_info);
            infoText.setText(context.getString(R.string.register_check_id_ok));
            infoText.setTextColor(context.getResources().getColor(R.color.light_dark));
            editText.setBackgroundResource(R.drawable.rect_light);
        }
    }

    /**
     * Same switch for the ID format check; the valid case shows the same OK message as the
     * duplicate check.
     */
    public static void toggleInvalidFormatIdInfoLayout(boolean bIsInvalid, Context context, ViewGroup vgParent, ImageView infoLogo, TextView infoText, EditText editText) {
        vgParent.setVisibility(View.VISIBLE);

        if (bIsInvalid) {
            infoLogo.setImageResource(R.drawable.ico_info_s);
            infoText.setText(context.getString(R.string.register_invalid_id_format_msg));
            infoText.setTextColor(Color.parseColor("#FFD42A5E"));
            editText.setBackgroundResource(R.drawable.rect_accent);
        } else {
            infoLogo.setImageResource(R.drawable.icon_info);
            infoText.setText(context.getString(R.string.register_check_id_ok));
            infoText.setTextColor(context.getResources().getColor(R.color.light_dark));
            editText.setBackgroundResource(R.drawable.rect_light);
        }
    }

    /**
     * Same switch for the password confirmation, where invalid means the two entries differ.
     */
    public static void togglePassCheckInfoLayout(boolean bIsInvalid, Context context, ViewGroup vgParent, ImageView infoLogo, TextView infoText, EditText editText) {
        vgParent.setVisibility(View.VISIBLE);

        if (bIsInvalid) {
            infoLogo.setImageResource(R.drawable.ico_info_s);
            infoText.setText(context.getString(R.string.register_pass_not_equal));
            infoText.setTextColor(Color.parseColor("#FFD42A5E"));
            editText.setBackgroundResource(R.drawable.rect_accent);
        } else {
            infoLogo.setImageResource(R.drawable.icon_info);
            infoText.setText(context.getString(R.string.register_pass_equal));
            infoText.setTextColor(context.getResources().getColor(R.color.light_dark));
            editText.setBackgroundResource(R.drawable.rect_light);
        }
    }

    /**
     * Same switch for the password format rule.
     */
    public static void togglePassFormatInfoLayout(boolean bIsInvalid, Context context, ViewGroup vgParent, ImageView infoLogo, TextView infoText, EditText editText) {
        vgParent.setVisibility(View.VISIBLE);

        if (bIsInvalid) {
            infoLogo.setImageResource(R.drawable.ico_info_s);
            infoText.setText(context.getString(R.string.psssword_format_info));
            infoText.setTextColor(Color.parseColor("#FFD42A5E"));
            editText.setBackgroundResource(R.drawable.rect_accent);
        } else {
            infoLogo.setImageResource(R.drawable.icon_info);
            infoText.setText(context.getString(R.string.psssword_format_ok));
            infoText.setTextColor(context.getResources().getColor(R.color.light_dark));
            editText.setBackgroundResource(R.drawable.rect_light);
        }
    }
}
