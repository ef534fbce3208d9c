/*
 * Shows a refund policy text passed in by the caller under the refund_policy key, under a toolbar
 * with a back arrow. onCreate injects the views, reads the text, sets up the toolbar and then
 * writes the text into tvRefundPolicy. onSaveInstanceState stores the text under the same key.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;

public class ProductRefundPolicyActivity extends BaseActivity {

	@InjectView(R.id.toolbar) Toolbar toolbar;
	@InjectView(R.id.refund_policy) TextView tvRefundPolicy;

	public String refundPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_refund_policy);
		ButterKnife.inject(this);

		loadRefundPolicy(savedInstanceState);

		setupToolbar();

		showRefundPolicy();
	}

	private void setupToolbar() {
		toolbar.inflateMenu(R.menu.menu_empty);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void loadRefundPolicy(Bundle savedInstanceState) {
		// 데이터 로드
		if (getIntent() != null) {
			refundPolicy = getIntent().getStringExtra("refund_policy");
		} else {
			refundPolicy = savedInstanceState.getString("refund_policy");
		}
	}

	private void showRefundPolicy() {
		// A null refundPolicy leaves the text view empty.
		tvRefundPolicy.setText(refundPolicy);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("refund_policy", refundPolicy);
	}
}
