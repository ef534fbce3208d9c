/*
 * Floating button built from an inflated layout with a clickable panel and a badge image. Each
 * constructor inflates the layout into the frame, injects pnl and badge, and then hides the whole
 * button, so callers must make it visible. Click listeners go to the panel rather than the frame,
 * and the badge switches between visible and invisible.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;

public class TalkFloatingBtn extends FrameLayout {
	
	@InjectView(R.id._talk_floating_pnl)
	RelativeLayout pnl;
	@InjectView(R.id._talk_floating_badge)
	ImageView badge;
	
	public TalkFloatingBtn(Context context) {
		super(context);
		initView();
	}

	public TalkFloatingBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TalkFloatingBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with attachToRoot false and added by hand, and ButterKnife.inject runs after
		// that so the ids can be found among the children.
		final View v = inflater.inflate(R.layout.view_btn_talk_floating, this, false);
		addView(v);
		ButterKnife.inject(this);
		
		this.setVisibility(View.GONE);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Routes clicks to the injected panel; the frame itself never gets a listener.
		pnl.setOnClickListener(listener);
	}
	
	public void setBadgeVisible(boolean visible) {
		if (visible) {
			badge.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space in the layout, so hiding it doesn't shift the
			// panel.
			badge.setVisibility(View.INVISIBLE);
		}
	}

}
