/*
 * Blocks the app behind an update-required screen built on the shared woman layout, with a fixed
 * image, a title rendered from HTML, and a visible button that opens the update link. Pressing
 * back closes every activity in the task instead of returning to an earlier screen.
 */
package com.tellerel.style.activity.sub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;

public class RequireUpdateActivity extends BaseActivity {
	@InjectView(R.id.woman_img) ImageView womanImg;
	@InjectView(R.id.woman_title) TextView womanTitle;
	@InjectView(R.id.woman_message) TextView womanMessage;
	@InjectView(R.id.empty_button) TextView emptyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woman);
		ButterKnife.inject(this);
		
		womanImg.setImageResource(R.drawable.woman_no);
		String titleText = getString(R.string.require_update);
		womanTitle.setText(Html.fromHtml(titleText));
		
		emptyButton.setText("更新");
		emptyButton.setVisibility(View.VISIBLE);
		emptyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Info info = SessionManager.getInfo(RequireUpdateActivity.this);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The link comes from the stored session Info. When there is no Info or its update
				// URI is empty, the style.web.url system property is used, or the built-in default
				// if that property is unset.
				if ( info == null || TextUtils.isEmpty(info.androidUpdateUri) ) {
					intent.setData(Uri.parse(System.getProperty("style.web.url", "http://www.shop.example")));
				} else {
					intent.setData(Uri.parse(info.androidUpdateUri));
				}
		
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// If no app can open the link, a short toast is shown instead.
					Toast.makeText(RequireUpdateActivity.this, "uri error", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// finishAffinity finishes this activity and the ones below it in the same task, so back
		// leaves the task rather than reaching a screen that still needs the update.
		ActivityCompat.finishAffinity(RequireUpdateActivity.this);
		finish();
	}
	
}
