/*
 * A ViewPager whose swiping can be switched off and whose page changes animate only when
 * pageAnimation says so; its host sets both flags from outside.
 */
package com.tellerel.style.activity.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockViewPager extends ViewPager {

	private boolean pageAnimation;
	private boolean pageBlocking;

	public BlockViewPager(Context context) {
		super(context);
		pageAnimation = true;
		pageBlocking = true;
	}

	public BlockViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageBlocking = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While blocking, neither this method nor onInterceptTouchEvent passes events on, so
		// swipes never turn pages and only setCurrentItem changes them.
		if (!pageBlocking) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pageBlocking) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, pageAnimation);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// smoothScroll is ignored, and pageAnimation alone decides whether the change scrolls or
		// jumps.
		super.setCurrentItem(item, pageAnimation);
	}

	public void setPageBlocking(boolean enable) {
		this.pageBlocking = enable;
	}

	public void setPageAnimation(boolean enable) {
		this.pageAnimation = enable;
	}

}
