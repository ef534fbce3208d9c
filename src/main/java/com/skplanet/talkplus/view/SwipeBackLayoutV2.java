/*
 * Drags whichever child is touched along one axis, downward for TOP (the default) or rightward for
 * LEFT. It reports progress to the listener on every move and finishes the hosting activity once
 * the child is fully off screen. The dragEdge field decides every callback: the clamp and the
 * range for the other axis are zero, so that axis never moves. A release settles the child either
 * back to 0 or to the full height or width, and computeScroll carries the settle animation.
 * Reaching the end runs the same finish path as a drag that went all the way.
 */
package com.skplanet.talkplus.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets its child be dragged away from the drag edge. Past a third of the height (or width) the
 * activity finishes; the listener gets the drag progress.
 */
public class SwipeBackLayoutV2 extends FrameLayout {

    public enum DragEdge {
        LEFT,
        TOP
    }

    public interface SwipeBackListener {
        /**
         * @param dragOffset  distance dragged in pixels
         * @param dragPercent the same distance from 0 to 1
         */
        void onSwipeProgress(float dragOffset, float dragPercent);
    }

    private DragEdge dragEdge = DragEdge.TOP;
    private SwipeBackListener listener;
    private ViewDragHelper dragHelper;

    public SwipeBackLayoutV2(Context context) {
        super(context);
        // Added with no layout params, it fills its parent, as the content it drags away does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child can be captured and there is no edge requirement, so a drag anywhere
                // in the layout moves the touched child.
                return true;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // For TOP the top is kept between 0 and the height; for LEFT it is pinned to 0, so
                // the child only moves sideways.
                return dragEdge == DragEdge.TOP ? Math.min(getHeight(), Math.max(0, top)) : 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return dragEdge == DragEdge.LEFT ? Math.min(getWidth(), Math.max(0, left)) : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A zero range on the unused axis keeps ViewDragHelper from treating movement
                // along that axis as a drag.
                return dragEdge == DragEdge.TOP ? getHeight() : 0;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return dragEdge == DragEdge.LEFT ? getWidth() : 0;
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                int offset = dragEdge == DragEdge.TOP ? top : left;
                int range = dragEdge == DragEdge.TOP ? getHeight() : getWidth();
                // The range check avoids dividing by zero before the first layout. With a height
                // of 1920 and a top of 480, the listener gets 480 and 0.25.
                if (listener != null && range > 0) {
                    listener.onSwipeProgress(offset, (float) offset / range);
                }
                if (range > 0 && offset >= range) {
                    // The context must be an Activity, or this cast throws when the drag
                    // completes.
                    Activity activity = (Activity) getContext();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean top = dragEdge == DragEdge.TOP;
                int offset = top ? child.getTop() : child.getLeft();
                int range = top ? getHeight() : getWidth();
                // Release velocity is ignored. With a height of 1920 the threshold is 640, so a
                // release at 700 settles to 1920 and finishes the activity, and one at 600 settles
                // back to 0.
                int end = offset > range / 3 ? range : 0;
                // ViewDragHelper allows settleCapturedViewAt only inside onViewReleased; the
                // unused axis stays at 0.
                if (dragHelper.settleCapturedViewAt(top ? 0 : end, top ? end : 0)) {
                    ViewCompat.postInvalidateOnAnimation(SwipeBackLayoutV2.this);
                }
            }
        });
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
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
        // Each frame moves the settling child one step and schedules the next frame until the
        // helper reports that it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
