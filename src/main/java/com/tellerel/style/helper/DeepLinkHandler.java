/*
 * Turns an incoming Intent's URI into a pending destination kept in static fields, and later
 * carries it out in navigateToPending, which then clears it. handleDeepLink must run first. For
 * http(s) links, two path prefixes are recognised; for the custom scheme, the URI host selects the
 * target and the path supplies its id. navigateToPending may open an activity, switch a tab in the
 * main activity, open a chat room, or register a coupon through registerCoupon. Because all state
 * is static, only one destination is pending at a time, and a later matching link replaces it.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.MyCouponBoxActivity;
import com.tellerel.style.activity.sub.RecommendActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.activity.sub.StreetActivity;
import com.tellerel.style.activity.sub.ThemeDetailActivity;
import com.tellerel.style.activity.sub.WebViewActivity;
import com.tellerel.style.model.InsertCoupon;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.talk.TalkPlusManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeepLinkHandler {

    /**
     * Set only by the "support" link. Nothing in this class resets it to false.
     */
    public static boolean supportRequested = false;

    /**
     * Switch key read by navigateToPending. It holds either one of the two path prefixes or a host
     * name, and an empty value means nothing is pending.
     */
    private static String pendingTarget = "";
    /**
     * The id fields keep their last parsed value after navigation, because only pendingTarget is
     * cleared. Each is read only together with its matching target.
     */
    private static String pendingProductId;
    private static String pendingMerchantId;
    private static String pendingSalesId;
    private static String pendingCouponId;
    private static String pendingThemeId;
    private static String pendingStreetId;
    private static String pendingUrl;
    private static String pendingTalkRoomNo;

    /**
     * A null intent, or one without a scheme, clears any pending target. URIs that match no rule
     * below leave the previous target untouched.
     */
    public static void handleDeepLink(Intent intent) {
        if (intent == null || intent.getScheme() == null) {
            pendingTarget = "";
            return;
        }

        Uri uri = intent.getData();
        // startsWith("http") accepts both http and https.
        if (intent.getScheme().startsWith("http")) {
            // The fragment wins over the path. A link whose fragment is "/product/detail/123"
            // routes by the fragment even if its path differs, and the path is used only when the
            // fragment is empty.
            String path = uri.getFragment();
            if (TextUtils.isEmpty(path))
                path = uri.getPath();
            if (TextUtils.isEmpty(path))
                return;

            String productUrl = "/product/detail/";
            String merchantUrl = "/merchant/detail/";
            // Everything after the prefix becomes the id, including any further segments. For
            // example, "/product/detail/12" gives "12".
            if (path.startsWith(productUrl)) {
                pendingProductId = path.substring(productUrl.length());
                pendingTarget = productUrl;
            } else if (path.startsWith(merchantUrl)) {
                pendingMerchantId = path.substring(merchantUrl.length());
                pendingTarget = merchantUrl;
            }
        } else if (intent.getScheme().startsWith("syrupstyle")) {
            if (uri != null && uri.getHost() != null) {
                switch (uri.getHost()) {
                    case "product":
                        // The path is stripped of its leading slash: a product link with path
                        // "/42" stores "42", and a link with no path stores "".
                        pendingProductId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "/product/detail/";
                        break;
                    case "merchant":
                        pendingMerchantId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "/merchant/detail/";
                        break;
                    case "stylemap":
                        // stylemap reuses pendingMerchantId and differs from the merchant case
                        // only in the target key.
                        pendingMerchantId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "stylemap";
                        break;
                    case "theme":
                        pendingThemeId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "theme";
                        break;
                    case "coupon":
                        pendingCouponId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "coupon";
                        break;
                    case "support":
                        supportRequested = true;
                        pendingTarget = "support";
                        break;
                    case "mycouponbox":
                        pendingTarget = "mycouponbox";
                        break;
                    case "street":
                        pendingStreetId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "street";
                        break;
                    case "sales":
                        pendingSalesId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "sales";
                        break;
                    case "mgm":
                        pendingTarget = "mgm";
                        break;
                    case "url":
                        pendingUrl = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        pendingTarget = "url";
                        break;
                    // The room number comes from a JSON string extra named "extra", not from the
                    // URI. A missing extra becomes "", which the JSONObject constructor rejects
                    // with JSONException; pendingTarget is then not set.
                    case "talkchat":
                        try {
                            String extraString = intent.getStringExtra("extra");
                            JSONObject json = new JSONObject(extraString == null ? "" : extraString);
                            pendingTalkRoomNo = json.getString("roomNo");
                            pendingTarget = "talkchat";
                        } catch (JSONException e) {
                            pendingTalkRoomNo = null;
                        }
                        break;
                    case "setting":
                        pendingTarget = "setting";
                        break;
                }
            }
        }
    }

    /**
     * Every started Intent gets the caller's flags, except talkchat, which ignores them. The
     * target is cleared at the end, and also on the early returns where a login screen is launched
     * instead, so the destination is dropped rather than resumed after login.
     */
    public static void navigateToPending(Context context, int flags) {
        Intent intent;
        switch (pendingTarget) {
            case "/product/detail/":
                intent = new Intent(context, DetailNssActivity.class);
                intent.putExtra("product_id", pendingProductId);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;
            case "/merchant/detail/":
                intent = new Intent(context, MerchantActivity.class);
                intent.putExtra("merchant_id", pendingMerchantId);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;
            case "stylemap":
                intent = new Intent(context, MerchantActivity.class);
                intent.putExtra("merchant_id", pendingMerchantId);
                intent.putExtra("action", "stylemap");
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            // support and sales share one branch: they switch the main activity's pager to page 3
            // and select the matching tab. pendingSalesId is not read here, and nothing happens
            // when the context is not a FragmentMainActivity.
            case "support":
            case "sales":
                // When this returns true, the destination is abandoned and nothing else opens.
                if (StyleUiHelper.launchLoginIfNeeded(context)) {
                    pendingTarget = "";
                    return;
                }
                if (context instanceof FragmentMainActivity) {
                    try {
                        FragmentMainActivity activity = (FragmentMainActivity) context;
                        activity.viewPager.setCurrentItem(3);
                        activity.gnb.selectTab(R.id.gnb_my_shopping);
                        // Records an analytics event with fixed category and action strings. Any
                        // failure in this block is only printed.
                        AnalyticsTracker.trackEvent(context, "\ub0b4 \ubb38\uc758", "push\ub85c \uc9c4\uc785_\uc0c1\ud488\uc120\ud0dd");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case "mycouponbox":
                if (StyleUiHelper.launchLoginIfNeeded(context)) {
                    pendingTarget = "";
                    return;
                }
                intent = new Intent(context, MyCouponBoxActivity.class);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            case "coupon":
                // A coupon link opens no screen. The id is sent to the server, and an empty id
                // only shows a toast inside registerCoupon.
                if (StyleUiHelper.launchLoginIfNeeded(context)) {
                    pendingTarget = "";
                    return;
                }
                registerCoupon(context, pendingCouponId);
                break;

            case "theme":
                intent = new Intent(context, ThemeDetailActivity.class);
                intent.putExtra("theme_id", pendingThemeId);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            case "street":
                try {
                    // pendingStreetId is parsed as an index into the session's sub-category list,
                    // and that entry's merchantCategoryId is sent on. For example, "2" picks the
                    // third entry. A non-numeric id, an out-of-range index or missing session data
                    // throws, and the catch drops the navigation.
                    MerchantSubCategory category = SessionManager.getInfo(context).merchantCategories.getMerchantCategory().merchantSubCategories.get(Integer.parseInt(pendingStreetId));
                    intent = new Intent(context, StreetActivity.class);
                    intent.putExtra("merchant_sub_category_id", category.merchantCategoryId);
                    intent.addFlags(flags);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    // invalid or missing street index is ignored
                }
                break;

            case "mgm":
                intent = new Intent(context, RecommendActivity.class);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            case "url":
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", pendingUrl);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            case "talkchat":
                TalkPlusManager.getInstance().openChatRoom(context, pendingTalkRoomNo);
                break;

            case "setting":
                if (StyleUiHelper.launchLoginIfNeeded(context)) {
                    pendingTarget = "";
                    return;
                }
                intent = new Intent(context, SettingsActivity.class);
                intent.addFlags(flags);
                context.startActivity(intent);
                break;

            case "":
            default:
                break;
        }
        // Clears the target so the same link is not handled twice.
        pendingTarget = "";
    }

    /**
     * The callback runs after the request completes, so the captured context must still be able to
     * show a toast or dialog at that point.
     */
    public static void registerCoupon(final Context context, String couponId) {
        if (TextUtils.isEmpty(couponId)) {
            Toast.makeText(context, "invalid coupon", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiManager.styleService.registerCouponWithCouponId(couponId, new Callback<InsertCoupon>() {
            @Override
            public void success(InsertCoupon data, Response response) {
                // A null body produces no feedback at all.
                if (data != null) {
                    // On a server-reported failure, a dialog is shown with the server's message as
                    // its body under a fixed failure title.
                    if (!data.success)
                        showAlertDialog(context, data.message, context.getString(R.string.fail_register_coupon));
                    else
                        Toast.makeText(context, R.string.register_coupon_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or HTTP errors are turned into a message by DialogHelper and shown as
                // a short toast.
                String msg = DialogHelper.getNetworkErrorMessage(context, error);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Wraps the context with AppTheme so the dialog is styled the same whatever the caller's theme
     * is. An empty title or message is simply not set, and the single confirm button only
     * dismisses the dialog.
     */
    private static void showAlertDialog(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);

        builder.show();
    }

}
