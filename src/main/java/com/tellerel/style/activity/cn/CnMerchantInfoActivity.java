/*
 * Shows one merchant's address, contact and opening hours, plus a map page loaded in a WebView.
 * The merchant comes from the launching intent or from saved state. If it is missing or its
 * latitudeTMap is 0.0, it is fetched by merchantId instead, and a failed fetch closes the screen.
 * showMerchant fills the text views and loads the map, and the WebView client hides the loading
 * spinner once the page finishes.
 */
package com.tellerel.style.activity.cn;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Merchant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnMerchantInfoActivity extends BaseActivity {
    @InjectView(R.id.merchant_address) TextView merchantAddress;
    @InjectView(R.id.merchant_phone) TextView merchantPhone;
    @InjectView(R.id.merchant_time) TextView merchantTime;
    @InjectView(R.id.loading) CircularProgressView loading;

    @InjectView(R.id.map) WebView map;

    private Merchant merchant;
    private String merchantId;

    private static final String TAG = CnMerchantInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_activity_merchant_info);
        ButterKnife.inject(this);
        // Must run before the check below, which reads both fields this sets.
        restoreState(savedInstanceState);
        configureWebView(map);
        // A latitude of exactly 0.0 counts as incomplete data, so the merchant is fetched again
        // instead of shown.
        if (null != merchant && merchant.latitudeTMap != 0.0) {
            showMerchant();
        } else {
            ApiManager.styleService.getMerchant(merchantId, new Callback<Merchant>() {
                @Override
                public void success(Merchant result, Response response) {
                    handleSuccess(result, response);
                }

                public void handleSuccess(Merchant merchantValue, Response response) {
                    merchant = merchantValue;
                    showMerchant();
                }

                @Override
                public void failure(RetrofitError error) {
                    // With no merchant there is nothing to show, so a failed fetch closes the
                    // screen.
                    finish();
                }
            });
        }
        getSupportActionBar().hide();
    }

    private void showMerchant() {
        merchantAddress.setText(merchant.getMerchantAddress());
        merchantPhone.setText(merchant.getContact());
        // Opening hours are joined with <br> and rendered as HTML, so each entry shows on its own
        // line.
        merchantTime.setText(Html.fromHtml(MerchantHours.formatOpeningHoursWithSeparator(this, merchant, "<br>")));
        loadMap();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            merchant = getIntent().getParcelableExtra("merchant");
            merchantId = getIntent().getStringExtra("merchant_id");
        } else {
            merchant = savedInstanceState.getParcelable("merchant");
            merchantId = savedInstanceState.getString("merchant_id");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the whole merchant lets a recreated screen skip the fetch when it already had
        // coordinates.
        outState.putParcelable("merchant", merchant);
        outState.putString("merchant_id", merchantId);
    }

    public void configureWebView(WebView webView) {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed content mode is available only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner stays up until the map page finishes loading, not just until the
                // merchant data arrives.
                hideMapLoading();
            }
        });
    }

    private void loadMap() {
        double latitude = merchant.latitudeTMap;
        double longitude = merchant.longitudeTMap;
        // The base URL comes from the style.web.url system property, with a fallback. For latitude
        // 31.2 and longitude 121.5, the path becomes
        // /cn/maps/baidu/index.html?lat=31.2&lon=121.5&zoom=18.
        map.loadUrl(System.getProperty("style.web.url", "http://shop.example") + "/cn/maps/baidu/index.html?lat=" +
                latitude + "&lon=" + longitude + "&zoom=18");
    }

    private void hideMapLoading() {
        loading.stopAnimation();
        loading.setVisibility(View.GONE);
    }
}
