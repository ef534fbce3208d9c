/*
 * Lays out a FrameLayout's children with the first child pinned to the right edge and the last
 * child, the surface, on top. The surface can then be dragged left by up to the bottom view's
 * width. The opened flag is the shared state: open and close set it and notify swipe listeners,
 * onViewCaptured reads it to announce a start, and onLayout reads it to put the surface back at
 * its open offset after each layout pass. Drags and programmatic moves both go through
 * ViewDragHelper, and computeScroll advances smooth slides. Layout listeners are called at the end
 * of every layout.
 */
package com.skplanet.talkplus.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row whose top child (the surface) slides left to show the child under it (the bottom view,
 * first child) at the right edge.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnLayoutListener {
        void onLayout(SwipeLayout layout);
    }

    /**
     * Listeners are called in the order they were added; the same listener added twice is called
     * twice.
     */
    private final List<SwipeLayoutListener> swipeListeners = new ArrayList<>();
    private final List<OnLayoutListener> layoutListeners = new ArrayList<>();
    private ViewDragHelper dragHelper;
    private boolean opened = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the last child moves. With a single child the drag distance is 0, so that
                // child can be captured but cannot move.
                return child == getSurfaceView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a bottom view 200 wide, the surface's left edge stays between -200 (open)
                // and 0 (closed).
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Fires on each capture while the row is closed, including drags that end up
                // closing again.
                if (!opened) {
                    for (SwipeLayoutListener l : swipeListeners) l.onStartOpen(SwipeLayout.this);
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // With a drag distance of 200, a release at -120 opens the row (120 > 100). A
                // release at -80 closes it unless the release velocity is leftward.
                if (-child.getLeft() > getDragDistance() / 2 || xvel < 0) {
                    open(true, true);
                } else {
                    close(true, true);
                }
            }
        });
    }

    private View getSurfaceView() {
        // With no children, getChildAt(-1) returns null, which moveSurface checks.
        return getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void addSwipeListener(SwipeLayoutListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void open(boolean smooth, boolean notify) {
        moveSurface(-getDragDistance(), smooth);
        // The flag and the listeners change at once, before a smooth slide has finished.
        opened = true;
        if (notify) {
            for (SwipeLayoutListener l : swipeListeners) l.onOpen(this);
        }
    }

    public void close(boolean smooth, boolean notify) {
        moveSurface(0, smooth);
        opened = false;
        if (notify) {
            for (SwipeLayoutListener l : swipeListeners) l.onClose(this);
        }
    }

    public void close() {
        close(true, true);
    }

    private void moveSurface(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Moves the surface by the difference at once, with no layout pass and no animation.
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places all children at the left; the steps below adjust that.
        super.onLayout(changed, l, t, r, b);
        // The bottom view sits at the right edge, under the surface.
        if (getChildCount() > 1) {
            View bottom = getChildAt(0);
            bottom.layout(getWidth() - bottom.getMeasuredWidth(), bottom.getTop(), getWidth(), bottom.getBottom());
        }
        // A layout pass puts the surface back at left 0, so an open row is shifted to its open
        // offset again without animation.
        if (opened) {
            moveSurface(-getDragDistance(), false);
        }
        for (OnLayoutListener listener : layoutListeners) listener.onLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
