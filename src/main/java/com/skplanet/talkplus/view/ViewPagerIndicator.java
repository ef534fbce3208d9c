/*
 * Shows a centered row of radio buttons, one per page. setCount rebuilds the buttons, and
 * setCurrentPosition checks one of them, which RadioGroup keeps as the only checked button.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.skplanet.talkplus.R;

public class ViewPagerIndicator extends RadioGroup {

	private int count;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setCount(int count) {
		this.count = count;
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton logoImage = new RadioButton(getContext());
			logoImage.setButtonDrawable(R.drawable.radio_auto_reply_indicator);
			this.addView(logoImage);
		}
		// Passing -1 is clamped to 0, so the first button is checked whenever count is positive.
		setCurrentPosition(-1);
	}

	/**
	 * Clamps out-of-range positions. With count 3, position 5 becomes 2 and -4 becomes 0. With
	 * count 0, nothing is checked.
	 */
	public void setCurrentPosition(int position) {
		if (position >= count)
			position = count - 1;

		if (position < 0) {
			if (count > 0)
				position = 0;
			else
				position = -1;
		}

		if (position >= 0 && position < count) {
			RadioButton logoImage = (RadioButton) this.getChildAt(position);
			logoImage.setChecked(true);
		}
	}
}
