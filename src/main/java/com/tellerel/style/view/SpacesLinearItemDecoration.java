/*
 * Reserves height pixels under each row through getItemOffsets and fills that gap in onDraw with a
 * rectangle in the paint's colour, running from the child's left edge to its right edge.
 */
package com.tellerel.style.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical list divider: a line of height px in the given colour below every row.
 */
public class SpacesLinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public SpacesLinearItemDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the other sides of outRect keep what RecyclerView passed in.
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Draws from each attached child's bottom down height pixels, which is the strip
            // getItemOffsets reserved below it.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
