/*
 * SwipeRefreshLayout that swallows every touch while a refresh is running. It places itself
 * between the layout and the caller's refresh listener, so it can raise its own refreshing flag
 * when a swipe starts a refresh.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellerel.fashion.R;

public class ModalSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private OnRefreshListener refreshListener;
    /**
     * True from a swipe-triggered refresh until setRefreshing(false) is called; while true, all
     * touches are consumed.
     */
    private boolean refreshing = false;

	public ModalSwipeRefreshLayout(Context context) {
		super(context);
        init();
	}

    public ModalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setColorSchemeResources(R.color.rose);
    }

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		this.refreshing = refreshing;
	}

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Registers this object with the superclass and keeps the caller's listener, so onRefresh
        // below runs first.
        super.setOnRefreshListener(this);
        refreshListener = listener;
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claims every touch during a refresh, so child views receive none.
		return refreshing ? true : super.onInterceptTouchEvent(event);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return refreshing ? true : super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // With no listener set, the flag stays false and touches keep working.
        if (refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
    }
}
