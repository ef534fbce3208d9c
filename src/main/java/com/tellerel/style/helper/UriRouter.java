package com.tellerel.style.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.activity.sub.ThemeDetailActivity;
import com.tellerel.style.model.Product;

/**
 * 서로 다른 URL 스키마를 같은 결과로 변환
 */
public class UriRouter {

    private static final String logTag = UriRouter.class.getSimpleName();

    /**
     * A null context or empty url returns false before any parsing.
     */
    public static boolean openSchemeUri(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url))
            return false;

        try {
            Uri uri = Uri.parse(url);

            String scheme = uri.getScheme();
            String host = uri.getHost();

            // A URI without a host makes host.isEmpty() throw, so it ends in the catch below and
            // returns false.
            if (!TextUtils.isEmpty(scheme) && !host.isEmpty()) {
                //  syrupstyle://merchant/1
                if (scheme.equals("syrupstyle")) {
                    if (host.equals("merchant")) {
                        String merchantId = uri.getPath().substring("/".length());

                        // A bare "/" path gives an empty id, which skips the launch and falls
                        // through to false.
                        if (!TextUtils.isEmpty(merchantId)) {
                            Intent merchantIntent = new Intent(context, MerchantActivity.class);
                            merchantIntent.putExtra("merchant_id", merchantId);
                            context.startActivity(merchantIntent);
                            return true;
                        }
                    } else if (host.equals("product")) {
                        String productId = uri.getPath().substring("/".length());

                        if (!TextUtils.isEmpty(productId)) {
                            Intent productIntent = new Intent(context, DetailNssActivity.class);
                            productIntent.putExtra("product_id", productId);
                            context.startActivity(productIntent);
                            return true;
                        }
                    } else if ("theme".equals(host)) {
                        String themeId = uri.getPath().substring("/".length());
                        if (!TextUtils.isEmpty(themeId)) {
                            Intent themeIntent = new Intent(context, ThemeDetailActivity.class);
                            themeIntent.putExtra("theme_id", themeId);
                            context.startActivity(themeIntent);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or launch failure, such as no activity matching the intent, is reported as
            // false.
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /*
        @description
            router의 역할. Product 등 추가 정보가 필요한것들은 선택적으로.
     */
    public static boolean routeUrl(Context context, String url, Product extraProduct) {
        //follow deep-link
        Uri uri = Uri.parse(url);

        // merchant:, tel: and stylemap: URIs have no host: their scheme stands for it
        String host = uri.isHierarchical() ? uri.getHost() : uri.getScheme();

        // False when there is no host, as for a relative path like "/about", which has neither
        // scheme nor host.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (url.startsWith("syrupstyle://")) {
            switch (host) {
                case "product": {
                    //  syrupstyle://product/1
                    String productId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                    // Unlike openSchemeUri, an empty path still launches, with product id "".
                    Intent productIntent = new Intent(context, DetailNssActivity.class);
                    productIntent.putExtra("product_id", productId);
                    context.startActivity(productIntent);
                    return true;
                }

                case "merchant": {
                    //  syrupstyle://merchant/1
                    String merchantId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());

                    // The tap is tracked before the screen opens.
                    AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "프로필 썸네일", merchantId);

                    Intent merchantIntent = new Intent(context, MerchantActivity.class);
                    merchantIntent.putExtra("merchant_id", merchantId);

                    // When extraProduct has a merchant, it is attached alongside the id.
                    if (extraProduct != null && extraProduct.merchant != null) {
                        merchantIntent.putExtra("merchant", extraProduct.merchant);
                    }
                    context.startActivity(merchantIntent);
                    return true;
                }

                case "coupon": {
                    // Without an Activity the coupon link counts as handled but does nothing.
                    if (!(context instanceof Activity)) {
                        return true;
                    }

                    // If login is needed, the login screen starts instead and the coupon is not
                    // registered; nothing here keeps the code for after login.
                    if (StyleUiHelper.launchLoginIfNeeded((Activity) context)) {
                        //login required
                        return true;
                    } else {
                        //logged in: register the coupon
                        String couponCode = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                        DeepLinkHandler.registerCoupon(context, couponCode);
                        return true;
                    }
                }

                case "stylemap": {
                    //  syrupstyle://stylemap/1  with API response
                    String merchantId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());

                    AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "지도로 연결 버튼", merchantId);

                    // A merchant object from extraProduct takes precedence over the id in the
                    // path.
                    if (extraProduct != null && extraProduct.merchant != null) {
                        Intent mapIntent = MerchantIntents.merchantDetailIntent(context, extraProduct.merchant);
                        context.startActivity(mapIntent);
                    } else {
                        Intent mapIntent = MerchantIntents.merchantDetailIntent(context, merchantId);
                        context.startActivity(mapIntent);
                    }
                    return true;
                }

                case "theme": {
                    //  syrupstyle://theme/1
                    String themeId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring("/".length());
                    Intent themeIntent = new Intent(context, ThemeDetailActivity.class);
                    themeIntent.putExtra("theme_id", themeId);
                    context.startActivity(themeIntent);
                    return true;
                }
            }
        } else if (url.startsWith("merchant:")) {
            //  merchant:11        using merchantURI
            String merchantId = url.substring("merchant:".length());

            // The id is everything after "merchant:", so "merchant:11" gives "11"; an empty id is
            // not rejected.
            AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "프로필 썸네일", merchantId);

            Intent merchantIntent = new Intent(context, MerchantActivity.class);
            merchantIntent.putExtra("merchant_id", merchantId);

            if (extraProduct != null && extraProduct.merchant != null) {
                merchantIntent.putExtra("merchant", extraProduct.merchant);
            }
            context.startActivity(merchantIntent);

            return true;

        } else if (url.startsWith("tel:")) {
            //  tel:021234567
            AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "전화하기 버튼", url.substring("tel:".length()));

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse(url));
            try {
                context.startActivity(phoneIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // When no dialer app exists, a toast is shown and the link still counts as
                // handled.
                Toast.makeText(context, context.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("stylemap:")) {
            // stylemap:1      using merchant_id
            // stylemap:122.01010201,11.0009043     using GPS coordinates (longitude,latitude)
            AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "지도로 연결 버튼", url.substring("stylemap:".length()));

            // A merchant object from extraProduct takes precedence over the parameter after
            // "stylemap:".
            if (extraProduct != null && extraProduct.merchant != null) {
                Intent mapIntent = MerchantIntents.merchantDetailIntent(context, extraProduct.merchant);
                context.startActivity(mapIntent);
            } else {
                try {
                    String extraParam = url.substring("stylemap:".length());

                    // The comma form is longitude,latitude and is swapped into geo:lat,lon, so
                    // "stylemap:122.01,11.00" becomes "geo:11.00,122.01".
                    if (extraParam.contains(",")) {
                        String[] coordinates = extraParam.split(",");
                        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.format("geo:%s,%s", coordinates[1], coordinates[0])));
                        context.startActivity(mapIntent);
                    } else {
                        //  stylemap:1
                        Intent mapIntent = MerchantIntents.merchantDetailIntent(context, extraParam);
                        context.startActivity(mapIntent);
                    }
                } catch (ActivityNotFoundException e) {

                }
            }

            // True even when no map app took the intent, since that exception is swallowed above.
            return true;
        }

        // Matches any host ending in shop.example, including subdomains; a page that matches
        // neither route falls through to the host checks below.
        if (host.endsWith("shop.example")) {
            //Http URLs
            String fragment = uri.getFragment();

            //the web pages route with the fragment after #, otherwise with the path
            if (TextUtils.isEmpty(fragment)) {
                fragment = uri.getPath();
            }

            if (!TextUtils.isEmpty(fragment)) {
                if (fragment.startsWith("/cn/productDetail/")) {
                    String productId = fragment.substring("/cn/productDetail/".length());
                    AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "상품 선택", productId);

                    Intent productIntent = new Intent(context, DetailNssActivity.class);
                    productIntent.putExtra("product_id", productId);

                    context.startActivity(productIntent);
                    return true;
                } else if (fragment.startsWith("/merchant/detail/")) {
                    String merchantId = fragment.substring("/merchant/detail/".length());
                    AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "프로필 썸네일", merchantId);
                    Intent merchantIntent = new Intent(context, MerchantActivity.class);
                    merchantIntent.putExtra("merchant_id", merchantId);

                    if (extraProduct != null && extraProduct.merchant != null) {
                        merchantIntent.putExtra("merchant", extraProduct.merchant);
                    }

                    context.startActivity(merchantIntent);
                    return true;
                }
            }
        }

        // The host is "merchant" or starts with "merchant." and the path is not empty; the id
        // drops the first character, so "/7" gives "7". Unlike the other merchant routes, no
        // merchant from extraProduct is attached.
        if (("merchant".equals(host) || host.startsWith("merchant.")) && !TextUtils.isEmpty(uri.getPath())) {
            //  merchant host: /<merchant id>
            String merchantId = uri.getPath().substring(1);

            AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "프로필 썸네일", merchantId);

            Intent merchantIntent = new Intent(context, MerchantActivity.class);
            merchantIntent.putExtra("merchant_id", merchantId);

            context.startActivity(merchantIntent);

            // The same rule as the merchant host, opening the product detail screen.
            return true;
        } else if (("product".equals(host) || host.startsWith("product.")) && !TextUtils.isEmpty(uri.getPath())) {
            //  product host: /<product id>
            String productId = uri.getPath().substring(1);

            AnalyticsTracker.trackEventWithLabel(context, "웹뷰", "상품 선택", productId);

            Intent productIntent = new Intent(context, DetailNssActivity.class);
            productIntent.putExtra("product_id", productId);

            context.startActivity(productIntent);

            return true;

        } else if ("setting".equals(host)) {
            //  syrupstyle://setting
            if (!(context instanceof Activity)) {
                return true;
            }

            Activity activity = (Activity) context;

            // check login before navigating to settings
            if (StyleUiHelper.launchLoginIfNeeded(activity)) {
                // The login screen was started in place of settings.
                return true;
            }

            activity.startActivity(new Intent(context, SettingsActivity.class));
            return true;
        }

        // No route matched, so the caller keeps the URL.
        return false;
    }

}
