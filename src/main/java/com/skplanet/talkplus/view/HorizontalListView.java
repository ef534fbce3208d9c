/*
 * A sideways list that manages its own children. Each layout pass removes them all, clamps scrollX
 * and builds new views, with no convertView, for the positions in view. The gesture detector turns
 * drags into scrollX changes followed by a relayout. Taps are matched to a child by x and sent to
 * performItemClick, or to the click listener when no child is hit. The width of the first item,
 * measured once, sets every item's position.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. Only the items in view are attached;
 * item widths are taken as equal to the first one's.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Horizontal offset in pixels from the left edge of item 0.
     */
    private int scrollX = 0;
    /**
     * Stays 0 until the first layout with items. After that it is kept, and neither setAdapter nor
     * a data change resets it.
     */
    private int itemWidth = 0;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data goes back to the start.
            scrollX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector keep getting events, which it needs to
                // detect scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which moves the content left.
                // onLayout clamps the result.
                scrollX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children begin at the first visible position, so with firstPosition 3
                        // the third child (i = 2) is position 5.
                        int position = getFirstVisiblePosition() + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                // A tap that hits no item goes to the click listener.
                if (clickListener != null) {
                    clickListener.onClick(HorizontalListView.this);
                }
                return false;
            }
        });
    }

    private OnClickListener clickListener;

    /**
     * AdapterView refuses click listeners; this one gets taps that hit no item.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The stored listener is called only from onSingleTapUp.
        this.clickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left edge.
        scrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (itemWidth == 0) {
            // Before the first layout the width is 0, so the position is kept for the next layout.
            // Once the width is known, position 4 at 120 px gives scrollX 480, which onLayout then
            // clamps.
            pendingSelection = position;
        }
        scrollX = position * itemWidth;
        requestLayout();
    }

    private int firstPosition = 0;
    private int pendingSelection = -1;

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout builds all children again. This runs on every scroll step.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        View emptyView = getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        }
        if (count == 0) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        if (itemWidth == 0) {
            // The max avoids dividing by zero in scrollX / itemWidth.
            itemWidth = Math.max(1, measureItem(adapter.getView(0, null, this), height).getMeasuredWidth());
        }
        if (pendingSelection >= 0) {
            scrollX = pendingSelection * itemWidth;
            pendingSelection = -1;
        }
        // 10 items × 120 px with a 480 px width allow at most 720. When the content is narrower
        // than the view, the upper bound is negative and the max gives 0.
        scrollX = Math.max(0, Math.min(scrollX, count * itemWidth - width));
        firstPosition = scrollX / itemWidth;
        // An item is added while its left edge is left of the right edge. With scrollX 250 and a
        // width of 480, items 2 to 6 are placed at x = -10, 110, 230, 350 and 470.
        for (int i = firstPosition; i < count && i * itemWidth - scrollX < width; i++) {
            View child = measureItem(adapter.getView(i, null, this), height);
            // addViewInLayout does not request another layout, so adding children here does not
            // start a new pass.
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            int x = i * itemWidth - scrollX;
            // Each child is placed by itemWidth but keeps its own measured width.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        invalidate();
    }

    private View measureItem(View child, int height) {
        if (child.getLayoutParams() == null) {
            // Views without params get a wrapped width and the full height.
            child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector sees every event, but only a move is taken from the children. Taps still
        // reach them, while a drag that starts on a child comes to onTouchEvent.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After interception, events come straight here and drive the same detector.
        return gestureDetector.onTouchEvent(event);
    }
}
