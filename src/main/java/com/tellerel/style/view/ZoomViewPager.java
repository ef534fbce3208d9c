/*
 * ViewPager whose touch handling catches IllegalArgumentException, prints it, and reports the
 * event as neither handled nor intercepted instead of letting the exception propagate.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomViewPager extends ViewPager {

	public ZoomViewPager(Context context) {
		super(context);
	}
	
	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// swallow IllegalArgumentException thrown by ViewPager while handling touches
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return result;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false after a failure lets the event pass on to the children instead of
			// the pager taking it.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
