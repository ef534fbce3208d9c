package com.tellerel.style.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.activity.sub.MerchantActivity;

public class RouteHelper {

    public   static final String STYLE_MAP = "stylemap";
    /**
     * Serves both as the prefix matched in http links and as the mAction value for product links
     * from either scheme.
     */
    private static final String PRODUCT_PATH = "/product/detail/";
    public   static final String PRODUCT = "product";
    private static final String MERCHANT_PATH = "/merchant/detail/";
    public   static final String MERCHANT = "merchant";
    public static final String SUPPORT = "support";
    /**
     * Pending action: "" for none, otherwise PRODUCT_PATH, MERCHANT_PATH, STYLE_MAP or SUPPORT. It
     * is never null, which the string switch in start() relies on.
     */
    private static String mAction = "";
    private static String mProductId;
    private static String mMerchantId;
    public static boolean mPushSupportchecked = false;

    public static void init(Intent intent) {
        // A null intent or scheme clears the action but keeps any previously stored ids.
        if (intent == null || intent.getScheme() == null) {
            mAction = "";
            return;
        }

        Uri data = intent.getData();

        if (intent.getScheme().startsWith("http")) {

            String fragment = data.getFragment();

            if (TextUtils.isEmpty(fragment)) {

                fragment = data.getPath();

                if (TextUtils.isEmpty(fragment)) return;
            }

            if (fragment.startsWith(PRODUCT_PATH)) {

                mProductId = fragment.substring(PRODUCT_PATH.length());

                mAction = PRODUCT_PATH;

            } else if (fragment.startsWith(MERCHANT_PATH)) {

                mMerchantId = fragment.substring(MERCHANT_PATH.length());

                mAction = MERCHANT_PATH;
            }

        } else if (intent.getScheme().startsWith(SchemeHelper.SCHEME_SS)) {

            switch (data.getHost() == null ? "" : data.getHost()) {
                case PRODUCT:

                    mProductId = TextUtils.isEmpty(data.getPath()) ? "" : data.getPath().substring(1);

                    mAction = PRODUCT_PATH;
                    break;

                case MERCHANT:

                    mMerchantId = TextUtils.isEmpty(data.getPath()) ? "" : data.getPath().substring(1);

                    mAction = MERCHANT_PATH;
                    break;
                case STYLE_MAP:
                    // Style-map links store their id in mMerchantId because start() opens them on
                    // the merchant screen.
                    mMerchantId = TextUtils.isEmpty(data.getPath()) ? "" : data.getPath().substring(1);

                    mAction = STYLE_MAP;
                    break;
                case SUPPORT:
                    mPushSupportchecked = true;

                    mAction = SUPPORT;
                    break;

            }
        }
    }


    public static void start(Activity activity) {
        switch (mAction) {
            case PRODUCT_PATH:

                Intent productIntent = new Intent(activity, DetailActivity.class);
                productIntent.putExtra("product_id", mProductId);
                activity.startActivity(productIntent);
                break;

            case MERCHANT_PATH:

                Intent merchantIntent = new Intent(activity, MerchantActivity.class);
                merchantIntent.putExtra("merchant_id", mMerchantId);
                activity.startActivity(merchantIntent);
                break;


            case STYLE_MAP:
                Intent mapIntent = new Intent(activity, MerchantActivity.class);
                mapIntent.putExtra("merchant_id", mMerchantId);
                mapIntent.putExtra("action", STYLE_MAP);
                activity.startActivity(mapIntent);
                break;

            case SUPPORT:
                if (!CommonViewHelper.requireLogin(activity)) { //로그인이 되었을때에만 실행

                    if (activity instanceof FragmentMainActivity) {
                        // Failures while switching the page are printed and swallowed, and the
                        // action is still cleared afterwards.
                        try {
                            FragmentMainActivity main = (FragmentMainActivity) activity;
                            main.viewPager.setCurrentItem(4);
                            main.gnb.selectTab(R.id.gnb_my_shopping);
                            GaProvider.sendEvent(activity, "내 문의", "push로 진입_상품선택");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else {
                    // keep the pending action until the user has logged in
                    return;
                }
                break;
            case "":
                break;
        }

        // Every handled case reaches this line, so each pending action fires once. Only the
        // SUPPORT path without a login returns before it.
        mAction = "";
    }


}
