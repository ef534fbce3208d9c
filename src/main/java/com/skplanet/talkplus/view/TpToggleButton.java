/*
 * ToggleButton whose clicks go only to a ClickListener instead of the default toggle behavior.
 */
package com.skplanet.talkplus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class TpToggleButton extends ToggleButton {
	ClickListener clickListener;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TpToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public TpToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TpToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TpToggleButton(Context context) {
		super(context);
	}
	
	@Override
	public boolean performClick() {
		if(clickListener != null) clickListener.onClicked();
		
		return false;
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}



	public interface ClickListener {
		void onClicked();
	}
}
