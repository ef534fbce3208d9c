/*
 * RecyclerView that ignores touches when it has no children or when the touch is above its first
 * child.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeadlessRecyclerView extends RecyclerView {


    public HeadlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeadlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlessRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // For example, with the first child's top at 300px, a touch at y=120 returns false and is
        // not consumed.
        return getChildCount() != 0 && !(e.getY() < getChildAt(0).getTop()) && super.onTouchEvent(e);
    }
}
