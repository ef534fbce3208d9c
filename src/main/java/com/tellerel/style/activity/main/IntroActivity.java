/*
 * A static intro screen showing one image and a styled title, with the message hidden. When a
 * request returns RESULT_OK it opens FragmentMainActivity, and when that screen returns the intro
 * closes.
 */
package com.tellerel.style.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.helper.AnalyticsTracker;

public class IntroActivity extends BaseActivity {

	@InjectView(R.id.woman_img) ImageView womanImg;
	@InjectView(R.id.woman_title) TextView womanTitle;
	@InjectView(R.id.woman_message) TextView womanMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		ButterKnife.inject(this);

		womanImg.setImageResource(R.drawable.woman_cold_small);
		womanTitle.setText(Html.fromHtml("매일매일<br>핫플레이스에서<br><font color='#d42a5e'>쇼핑하자</font>"));
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title is 32 dp.
		womanTitle.setTextSize(1, 32);
		womanMessage.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsTracker.trackScreen(this, "Login");
	}

	@OnClick(R.id.start_button)
	void onStartButton() {
		// 별도 동작 없음
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 belongs to FragmentMainActivity started below, so coming back from main
		// ends the intro whatever its result; any other request returning RESULT_OK opens main.
		if (requestCode == 2) {
			finish();
		} else if (resultCode == RESULT_OK) {
			startActivityForResult(new Intent(this, FragmentMainActivity.class), 2);
		}
	}

}
