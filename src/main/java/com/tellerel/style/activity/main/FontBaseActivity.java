/*
 * Wraps the base context with Calligraphy before the activity attaches it, so every subclass
 * inflates its views through that wrapper; the other two overrides only pass through to
 * BaseActivity.
 */
package com.tellerel.style.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tellerel.style.activity.sub.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("Registered")
public class FontBaseActivity extends BaseActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
