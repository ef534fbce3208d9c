/*
 * Wraps an activity's root content so a drag that starts at the left edge slides it right, and
 * finishes the activity once it leaves the screen. attachTo must run first: it sets the activity
 * and the content view that the drag callback, slideTo and slideOut all act on. Touches reach the
 * ViewDragHelper through the intercept and touch overrides. Both drag releases and slideOut
 * animate through slideTo, with computeScroll driving each frame until the content settles at 0 or
 * at the full width, where the position callback finishes the activity.
 */
package com.skplanet.talkplus.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and finishes the activity when the content is dragged from the
 * tracked edge past a third of the width, or when slideOut is called.
 */
public class SwipeBackLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private boolean enableGesture = true;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a drag whose pointer started on the left edge captures the content.
                // ViewDragHelper reports an edge touch only for edges passed to
                // setEdgeTrackingEnabled, so without EDGE_LEFT there the gesture never starts.
                return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its resting place (0) and fully off to the right (the
                // width), so it can't be dragged left.
                return Math.min(getWidth(), Math.max(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // With a width of 1080 the threshold is 360 (integer division). Released at 400 it
                // slides out to 1080; released at 200 with no rightward speed it returns to 0. Any
                // rightward fling slides it out.
                slideTo(child.getLeft() > getWidth() / 3 || xvel > 0 ? getWidth() : 0);
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // Fires as soon as the content reaches the full width. The isFinishing check stops
                // finish from running again on later moves, and no exit animation is needed
                // because the content is already off screen.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * @param edges ViewDragHelper edge flags (1 = left)
     */
    public void setEdgeTrackingEnabled(int edges) {
        dragHelper.setEdgeTrackingEnabled(edges);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the decor view.
     */
    public void attachTo(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    /**
     * Slides the content out to the right; the activity finishes when it is gone.
     */
    public void slideOut() {
        // Before attachTo, or before the first layout, there is nothing to animate, so the
        // activity finishes at once.
        if (content == null || getWidth() == 0) {
            if (activity != null) activity.finish();
            return;
        }
        slideTo(getWidth());
    }

    private void slideTo(int left) {
        // smoothSlideViewTo returns false when the content is already at the target; otherwise the
        // animation only advances through computeScroll, which this invalidation triggers.
        if (dragHelper.smoothSlideViewTo(content, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the gesture off, touches are neither intercepted nor consumed here, so children and
        // parents handle them as usual.
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the touch stream coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
