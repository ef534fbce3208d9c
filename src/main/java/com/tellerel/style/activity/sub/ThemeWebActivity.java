/*
 * Shows a theme's detail page in a WebView. The Theme comes from the launching intent, or from
 * saved state when the activity is recreated. Links the page tries to open are handed to
 * UriRouter, and the start and end of each page load show and hide the loading indicator.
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
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.helper.UriRouter;
import com.tellerel.style.model.Theme;

@Deprecated
public class ThemeWebActivity extends BaseActivity {

	@InjectView(R.id.web) WebView web;
	
	private Theme theme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_web);
		
		ButterKnife.inject(this);
		
		// Must run before theme.detailUrl is read two lines below.
		loadTheme(savedInstanceState);
		
		StyleUiHelper.setupWebView(web);
		web.loadUrl(theme.detailUrl);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When routeUrl returns true, the WebView does not load the URL itself; when it
				// returns false, the page loads in place.
				return UriRouter.routeUrl(ThemeWebActivity.this, url, null);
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
		AnalyticsTracker.trackScreen(this, "Theme");
	}
	
	private void loadTheme(Bundle savedInstanceState) {
		if(savedInstanceState == null) {
			theme = getIntent().getParcelableExtra("theme");
		}
		else {
			theme = savedInstanceState.getParcelable("theme");
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "theme" key that loadTheme reads, so a recreated activity shows
		// the same theme.
		outState.putParcelable("theme", theme);
	}
}
