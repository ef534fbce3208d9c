package com.tellerel.style.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.model.Product;

public class SchemeHelper {

    /**
     * Custom scheme that RouteHelper.init() also matches for deep links.
     */
    public static final String SCHEME_SS = "syrupstyle";
    private static final String PRODUCT_DETAIL_PATH = "/product/detail/";
    private static final String MERCHANT_DETAIL_PATH = "/merchant/detail/";
    /**
     * Path prefix recognised on catalog.example pages for product detail links.
     */
    private static final String CN_PRODUCT_DETAIL_PATH = "/cn/productDetail/";

    /**
     * Returns true only after startActivity runs for a non-empty id. A URL without a host makes
     * host.isEmpty() throw, and an empty path makes substring(1) throw; both land in the catch and
     * give false.
     */
    public static boolean bannerSchemeProcess(Context context, String _url){
        boolean result = false;
        if(context == null || TextUtils.isEmpty(_url)) return false;
        try {
            // SCHEME, MERCHANT CHECK
            Uri appUri = Uri.parse(_url);
            String scheme = appUri.getScheme();
            String host = appUri.getHost();
            if(!TextUtils.isEmpty(scheme) && !host.isEmpty() && scheme.equals(SCHEME_SS)){
                if(host.equals(RouteHelper.MERCHANT)){
                    String mId = appUri.getPath().substring(1);
                    if(!TextUtils.isEmpty(mId)){
                        Intent intent = new Intent(context, MerchantActivity.class);
                        intent.putExtra("merchant_id", mId);
                        context.startActivity(intent);
                        result = true;
                    }

                }else if(host.equals(RouteHelper.PRODUCT)){
                    String pId = appUri.getPath().substring(1);
                    if(!TextUtils.isEmpty(pId)){
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("product_id", pId);
                        context.startActivity(intent);
                        result = true;
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Passes no Product, so merchant and map screens are opened from the id alone.
     */
    public static boolean shouldOverrideUrlLoading(Context context, String _url) {
        return shouldOverrideUrlLoading(context, _url, null);
    }

    public static boolean shouldOverrideUrlLoading(Context context, String _url, Product product) {
        boolean result = false;

        // _url must be non-null, since this first startsWith call dereferences it.
        if (_url.startsWith(SCHEME_SS + "://")) {

            Uri appUri = Uri.parse(_url);

            String id = "";

            switch (appUri.getHost() == null ? "" : appUri.getHost()) {
                case RouteHelper.PRODUCT:

                    id = TextUtils.isEmpty(appUri.getPath()) ? "" : appUri.getPath().substring(1);

                    Intent productIntent = new Intent(context, DetailActivity.class);
                    productIntent.putExtra("product_id", id);
                    context.startActivity(productIntent);

                    result = true;

                    break;

                case RouteHelper.MERCHANT:

                    id = TextUtils.isEmpty(appUri.getPath()) ? "" : appUri.getPath().substring(1);

                    GaProvider.sendEvent(context, "웹뷰", "프로필 썸네일", id);

                    Intent merchantIntent = new Intent(context, MerchantActivity.class);
                    merchantIntent.putExtra("merchant_id", id);
                    // When the Product has a merchant, the full merchant object is passed along
                    // with the id.
                    if (product != null && product.merchant != null)
                        merchantIntent.putExtra("merchant", product.merchant);
                    context.startActivity(merchantIntent);

                    result = true;

                    break;
                case RouteHelper.STYLE_MAP:

                    id = TextUtils.isEmpty(appUri.getPath()) ? "" : appUri.getPath().substring(1);

                    GaProvider.sendEvent(context, "웹뷰", "지도로 연결 버튼", id);

                    // A known merchant object takes precedence over the id from the link when
                    // building the map intent.
                    if (product != null && product.merchant != null) {
                        Intent mapIntent = IntentHelper.viewMapIntent(context, product.merchant);
                        context.startActivity(mapIntent);

                    } else {
                        Intent mapIntent = IntentHelper.viewMapIntent(context, id);
                        context.startActivity(mapIntent);

                    }

                    result = true;


                    break;


            }

        } else if (_url.startsWith("merchant:")) {

            // Opaque form: "merchant:42" yields id "42".
            String id = _url.substring("merchant:".length());

            GaProvider.sendEvent(context, "웹뷰", "프로필 썸네일", id);

            Intent merchantIntent = new Intent(context, MerchantActivity.class);
            merchantIntent.putExtra("merchant_id", id);
            if (product != null && product.merchant != null)
                merchantIntent.putExtra("merchant", product.merchant);
            context.startActivity(merchantIntent);

            result = true;

        } else if (_url.startsWith("tel:")) {

            String tell_no = _url.substring("tel:".length());

            GaProvider.sendEvent(context, "웹뷰", "전화하기 버튼", tell_no);

            // ACTION_DIAL gets the whole tel: URL as data. If no dialer exists a toast is shown,
            // and the URL still counts as handled.
            Intent getContact = new Intent(Intent.ACTION_DIAL);

            getContact.setData(Uri.parse(_url));

            try {
                context.startActivity(getContact);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                Toast.makeText(context, context.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
            }

            result = true;

        } else if (_url.startsWith("stylemap:")) {

            String merchantId = _url.substring("stylemap:".length());

            GaProvider.sendEvent(context, "웹뷰", "지도로 연결 버튼", merchantId);

            if (product != null && product.merchant != null) {
                Intent mapIntent = IntentHelper.viewMapIntent(context, product.merchant);
                context.startActivity(mapIntent);
            } else {
                try {
                    String geoPoint = _url.substring("stylemap:".length());
                    // Coordinates arrive longitude first: "stylemap:127.0,37.5" becomes
                    // "geo:37.5,127.0", the latitude,longitude order of geo URIs. Without a comma
                    // the text is treated as a merchant id.
                    if (geoPoint.contains(",")) {
                        String latLon[] = geoPoint.split(",");
                        String uri = String.format("geo:%s,%s", latLon[1], latLon[0]);
                        Uri gmmIntentUri = Uri.parse(uri);
                        Intent geoIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        context.startActivity(geoIntent);
                    } else {
                        Intent mapIntent = IntentHelper.viewMapIntent(context, geoPoint);
                        mapIntent.putExtra("merchant_id", geoPoint);
                        context.startActivity(mapIntent);

                    }
                } catch (ActivityNotFoundException anfex) {
                }

            }

            // Set even when no map app could be started, because that exception is swallowed
            // above.
            result = true;

        }

        if (!result) {

            Uri appUri = Uri.parse(_url);

            String host = appUri.getHost();

            // Catalog pages carry the route in the fragment or, failing that, the path.
            // "/cn/productDetail/55" opens product 55 and "/merchant/detail/9" opens merchant 9,
            // and both return at once.
            if(host != null && host.endsWith("catalog.example")) {
                String fragment = appUri.getFragment();

                if (TextUtils.isEmpty(fragment)) {

                    fragment = appUri.getPath();

                }

                if (!TextUtils.isEmpty(fragment)) {

                    if (fragment.startsWith(CN_PRODUCT_DETAIL_PATH)) {

                        String productId = fragment.substring(CN_PRODUCT_DETAIL_PATH.length());

                        GaProvider.sendEvent(context, "웹뷰", "상품 선택", productId);

                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("product_id", productId);
                        context.startActivity(intent);

                        return true;
                    }
                    else if (fragment.startsWith(MERCHANT_DETAIL_PATH)) {

                        String merchantId = fragment.substring(MERCHANT_DETAIL_PATH.length());

                        GaProvider.sendEvent(context, "웹뷰", "프로필 썸네일", merchantId);

                        Intent merchantIntent = new Intent(context, MerchantActivity.class);
                        merchantIntent.putExtra("merchant_id", merchantId);
                        if (product != null && product.merchant != null)
                            merchantIntent.putExtra("merchant", product.merchant);
                        context.startActivity(merchantIntent);

                        return true;
                    }
                }
            }
        }

        if (!result) {

            Uri appUri = Uri.parse(_url);

            // MERCHANT_VIEW
            if (("merchant".equals(appUri.getHost()) || (appUri.getHost() != null && appUri.getHost().startsWith("merchant."))) && !TextUtils.isEmpty(appUri.getPath())) {
                String merchant_id = appUri.getPath().substring(1);

                GaProvider.sendEvent(context, "웹뷰", "프로필 썸네일", merchant_id);

                Intent merchantIntent = new Intent(context, MerchantActivity.class);
                merchantIntent.putExtra("merchant_id", merchant_id);
                context.startActivity(merchantIntent);

                result = true;
            } else if (("product".equals(appUri.getHost()) || (appUri.getHost() != null && appUri.getHost().startsWith("product."))) && !TextUtils.isEmpty(appUri.getPath())) {

                String productId = appUri.getPath().substring(1);

                GaProvider.sendEvent(context, "웹뷰", "상품 선택", productId);

                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", productId);
                context.startActivity(intent);

                result = true;

            } else if (!_url.startsWith("http")) { // http, https로 시작하면 안드로이드 웹뷰를 통해 처리되고, 이 이상의 스키마 작업은 별도로 처리한다.

                // Any remaining non-http URL goes to the system as a view intent and counts as
                // handled even when no app accepts it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(_url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }

                result = true;
            }
        }

        // False here means an http(s) URL that no matcher claimed.
        return result;
    }
}
