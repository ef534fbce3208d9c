/*
 * Displays a Theme's detail page in a WebView. The Theme comes from the intent extra theme, or
 * after recreation from saved state under the same key, and its detailUrl is loaded in onCreate.
 * Link clicks go to SchemeHelper. The loading indicator is shown when a page starts and hidden
 * when it finishes.
 */
package com.tellerel.style.activity.sub;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.CommonViewHelper;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.SchemeHelper;
import com.tellerel.style.model.Theme;

public class ThemeActivity extends BaseActivity {

    private static final String TAG = "Theme";

    @InjectView(R.id.web)
    WebView web;

    private Theme mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        ButterKnife.inject(this);
        initData(savedInstanceState);
        // CommonViewHelper configures the web view before any URL is loaded into it.
        CommonViewHelper.initWebView(web);

        web.loadUrl(mTheme.detailUrl);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the url itself; SchemeHelper makes
                // that decision and does any handling.
                return SchemeHelper.shouldOverrideUrlLoading(ThemeActivity.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fixed TAG value is the reported screen name, so every theme is tracked under one
        // name.
        GaProvider.setScreen(this, TAG);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mTheme = getIntent().getParcelableExtra("theme");
        } else {
            mTheme = savedInstanceState.getParcelable("theme");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("theme", mTheme);
    }
}
