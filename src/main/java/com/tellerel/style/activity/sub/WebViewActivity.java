/*
 * Takes its url from the saved state or the intent, and its title from the intent. It configures
 * the WebView through StyleUiHelper, then attaches the chrome and view clients before the first
 * load. The view client sends each navigation to UriRouter and shows the loading indicator from
 * page start to page finish, while the chrome client turns script dialogs into AlertDialogs. Back
 * walks the page history before closing the activity, and only the starting url is saved for
 * recreation.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.helper.UriRouter;

/**
 * Shows the "url" extra in a WebView, under the "title" extra when one is given. App links are
 * routed through UriRouter; JavaScript alert and confirm dialogs are answered by JsDialogClient.
 */
public class WebViewActivity extends BaseActivity {

	private WebView web;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		web = (WebView) findViewById(R.id.web);

		// The url field is never updated as the user navigates, so a recreated activity reopens
		// the starting page, not the page last shown.
		url = savedInstanceState == null ? getIntent().getStringExtra("url") : savedInstanceState.getString("url");
		setupToolbar(getIntent().getStringExtra("title"));

		StyleUiHelper.setupWebView(web);
		// Both clients are set before loadUrl, so the first page already gets the loading
		// indicator and dialog handling.
		web.setWebChromeClient(new JsDialogClient(this));
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true: the router opened an app screen; false: the page loads here.
				return UriRouter.routeUrl(WebViewActivity.this, url, null);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start, including redirects and links that load here, shows loading;
				// onPageFinished hides it.
				showLoading();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}
		});
		web.loadUrl(url);
	}

	private void setupToolbar(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
	}

	@Override
	public void onBackPressed() {
		// 웹 페이지 뒤로 가기가 먼저
		if (web.canGoBack()) {
			web.goBack();
		} else {
			// The activity closes only when the page has no history left.
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}

	/**
	 * Answers the page's alert and confirm with an AlertDialog. The Web*Listener of each button or
	 * cancel passes the held JsResult to the static member it names.
	 */
	static class JsDialogClient extends WebChromeClient {
		/**
		 * Used to build the dialogs; onCreate passes the activity itself.
		 */
		private final Context context;

		JsDialogClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The theme wrapper gives the dialog R.style.AppTheme, whatever theme the passed
			// context has.
			new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
					.setMessage(message)
					.setPositiveButton(R.string.dialog_confirm, WebViewPositiveListener.create(result))
					.setOnCancelListener(WebViewCancelListener.create(result))
					.show();
			// Returning true tells the WebView the dialog is handled here; the script waits until
			// the JsResult is confirmed or cancelled.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Only the positive button confirms, making the script's confirm() return true. The
			// negative button and cancelling the dialog both end in result.cancel, which returns
			// false.
			new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
					.setMessage(message)
					.setPositiveButton(R.string.dialog_confirm, WebViewPositiveListener.create(result))
					.setNegativeButton(R.string.dialog_cancel, WebViewNegativeListener.create(result))
					.setOnCancelListener(WebViewDismissListener.create(result))
					.show();
			return true;
		}

		static void onPositiveClick(JsResult result, DialogInterface dialog, int which) {
			// confirm lets an alert's script continue and makes confirm() return true.
			result.confirm();
		}

		static void onNegativeClick(JsResult result, DialogInterface dialog, int which) {
			result.cancel();
		}

		static void onNeutralClick(JsResult result, DialogInterface dialog, int which) {
			result.cancel();
		}

		static void onCancel(JsResult result, DialogInterface dialog) {
			result.cancel();
		}

		static void onDismiss(JsResult result, DialogInterface dialog) {
			result.cancel();
		}
	}
}
