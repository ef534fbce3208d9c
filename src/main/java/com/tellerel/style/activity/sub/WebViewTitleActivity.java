package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.Intent;

import com.tellerel.fashion.R;

/**
 * A web page under a title bar (extras "url" and "title"), with the intents of the settings
 * pages: notice, FAQ and company info on the web host.
 */
public class WebViewTitleActivity extends WebViewActivity {

	/** The web pages' host; a run points it elsewhere with -Dstyle.web.url. */
	static final String WEB_URL = System.getProperty("style.web.url", "http://shop.example");

	public static Intent createNoticeIntent(Context context) {
		return createIntent(context, WEB_URL + "/cn/notice", context.getString(R.string.web_title_notice));
	}

	public static Intent createFaqIntent(Context context) {
		return createIntent(context, WEB_URL + "/cn/faq", context.getString(R.string.web_title_faq));
	}

	public static Intent createCompanyInfoIntent(Context context) {
		return createIntent(context, WEB_URL + "/cn/company", context.getString(R.string.web_title_company_info));
	}

	private static Intent createIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewTitleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}
}
