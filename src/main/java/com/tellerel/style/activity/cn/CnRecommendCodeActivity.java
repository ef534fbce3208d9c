/*
 * Collects a name and an optional recommend code and hands both back to the calling activity as
 * result extras under "recommend_code" and "weibo_user_name". On agree, an empty name shows an
 * alert. An empty code finishes at once with an empty code extra. A non-empty code is checked by
 * the server first, and the screen closes only on success.
 */
package com.tellerel.style.activity.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.helper.ApiManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnRecommendCodeActivity extends BaseActivity {

	public static final String TAG = CnRecommendCodeActivity.class.getSimpleName();

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.name_edit)
	EditText nameEdit;

	@InjectView(R.id.recommand_code_edit)
	EditText recommendCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn_activity_recommend_code);
		// Injection needs the layout set first, and it must come before initToolbar, which
		// dereferences toolbar.
		ButterKnife.inject(this);

		initToolbar();
	}

	private void initToolbar() {
		toolbar.inflateMenu(R.menu.menu_empty);

		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Verifies the entered recommend code on the server.
	 * Returns false when no code was entered and nothing was started.
	 */
	protected boolean verifyRecommendCode() {
		// The code is captured as final so the success callback returns the code that was sent,
		// even if the field is edited meanwhile.
		final String recommendCode = recommendCodeEdit.getText().toString();
		boolean loading = true;

		if (TextUtils.isEmpty(recommendCode)) {
			loading = false;
		} else {
			showLoading();
			ApiManager.styleService.verifyRecommendCode(recommendCode,
					new Callback<Object>() {
						@Override
						public void success(Object object, Response response) {
							hideLoading();
							Intent data = new Intent();
							// The name is read when the reply arrives, so edits made during the
							// request are included.
							String name = nameEdit.getText().toString();
							data.putExtra("recommend_code", recommendCode);
							data.putExtra("weibo_user_name", name);
							setResult(Activity.RESULT_OK, data);
							finish();
						}

						@Override
						public void failure(RetrofitError error) {
							// Loading is hidden on both outcomes to pair with showLoading; the
							// activity stays open so the user can retry.
							hideLoading();
							String message = ApiManager.readErrorMessage(error);
							if (!TextUtils.isEmpty(message)) {
								showAlert(message);
							} else {
								Toast.makeText(CnRecommendCodeActivity.this, R.string.error_connect_network, Toast.LENGTH_SHORT).show();

							}
						}
					});
		}
		return loading;
	}

	@OnClick(R.id.agree)
	protected void onClickAgree() {
		String alerMessage = validateName();
		if (!TextUtils.isEmpty(alerMessage)) {
			showAlert(alerMessage);
		} else {
			// False means no request started because the code was empty, so the result is set here
			// with an empty code; true leaves finishing to the callback.
			if (!verifyRecommendCode()) {
				Intent data = new Intent();
				String name = nameEdit.getText().toString();
				data.putExtra("recommend_code", "");
				data.putExtra("weibo_user_name", name);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	private String validateName() {
		// An empty string means the name is valid; otherwise the name hint text doubles as the
		// alert message.
		return TextUtils.isEmpty(nameEdit.getText().toString()) ? getString(R.string.register_hint_name) : "";
	}
}
