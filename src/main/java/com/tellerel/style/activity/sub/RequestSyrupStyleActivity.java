/*
 * Contact screen that offers two ways to reach customer support: an email draft addressed to the
 * support address from CsMailHelper, or the dialer with the support phone number already entered.
 * If no app can handle either intent, a toast is shown.
 */
package com.tellerel.style.activity.sub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.account.session.CsMailHelper;

public class RequestSyrupStyleActivity extends BaseToolbarActivity {
	
	@InjectView(R.id.toolbar) Toolbar toolbar;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_request_syrupstyle;
	}
	
	@Override
	protected String getTitleText() {
		return getString(R.string.request_syrupstyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
	}
	
	@OnClick(R.id.btn_email)
	public void OnClickEmail() {
		// ACTION_SENDTO with a mailto URI offers only email apps, and the message text goes in
		// EXTRA_TEXT.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CsMailHelper.getCsMailId(this), null));
		String message = getString(R.string.to_syrupstyle);
		email.putExtra(Intent.EXTRA_TEXT, message);
		try {
			startActivity(email);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick(R.id.btn_customcall)
	public void OnClickCustomCall() {
		// Dashes are removed from the stored number before it becomes a tel: URI. ACTION_DIAL only
		// fills in the dialer and does not place the call.
		String phone = getString(R.string.kr_cs_phone_number).replace("-", "");
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
		}
	}

}
