/*
 * Sizes and positions a tab indicator under a row of items. setup posts a task to the given view
 * that reads the item view's width after layout and makes the indicator an equal share of it for
 * the item count. moveIndicator posts another task that places the indicator at that share times
 * the position plus a side margin, either animated over 300 ms or at once. moveIndicator depends
 * on itemWidth and indicatorWidth, which only setup's posted task fills in.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class IndicatorLayout extends RelativeLayout {
	private Context context;
	public View itemView, trackView;
	
	public int itemWidth, indicatorWidth;
	public int itemCount;
	public float offset = 0;
	
	public IndicatorLayout(Context context) {
		super(context);
		this.context = context;
		
		injectViews();
	}
	
	public void injectViews() {
		ButterKnife.inject(this);
	}
	
	public void setup(View v, final RelativeLayout indicator, View itemView, View trackView, final int count) {
		this.itemView = itemView;
		this.trackView = trackView;
		itemCount = count;
		
		v.post(new Runnable() {
			@Override
			public void run() {
				itemWidth = IndicatorLayout.this.itemView.getWidth();	// valid only if view has been laid out
				// A 600 px item view with 3 items gives a 200 px indicator, and integer division
				// drops any remainder.
				indicatorWidth = itemWidth / count;
				
				LayoutParams params = (LayoutParams) indicator.getLayoutParams();
				params.width = indicatorWidth;
				indicator.setLayoutParams(params);
			}
		});
	}
	
	public void moveIndicator(View v, final int position, final RelativeLayout indicator, final boolean animate) {
		v.post(new Runnable() {
			@Override
			public void run() {
				// Position 2 of 3 on a 600 px width gives 600 * 2/3 = 400 px; the float division
				// keeps fractions.
				offset = itemWidth * ((float)position / (float)itemCount);
				
				LayoutParams params = (LayoutParams) indicator.getLayoutParams();
				params.width = indicatorWidth;
				indicator.setLayoutParams(params);
				
				final int margin = getResources().getDimensionPixelSize(R.dimen.indicator_margin_side);
				if (animate) {
					// The side margin from resources is added to the computed offset in both
					// branches.
					indicator.animate().x(offset + margin).setDuration(300).start();
				} else {
					indicator.setX(offset + margin);
				}
			}
		});
	}
}
