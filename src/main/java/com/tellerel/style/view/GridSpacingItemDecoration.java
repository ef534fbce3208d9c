/*
 * Gives each RecyclerView grid cell spacing around it and paints each child's decorated bounds in
 * a light fill. getItemOffsets takes the cell's span size and column from GridLayoutManager
 * params, or else treats cells as single-span and laid out in order. Outer edges get full spacing,
 * inner edges get half, and only first-row cells get a top gap. The first row's end is kept in
 * firstRowEnd across calls, so the state belongs to one list. onDraw fills each decorated
 * rectangle before the children draw, so the fill shows only in the gaps.
 */
package com.tellerel.style.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	private static final String TAG = GridSpacingItemDecoration.class.getSimpleName();
	private int spacing;
    private int spanCount;
    private boolean includeEdge;
    private int edgeOffset, halfSpacing;
    /**
     * Holds -1 until a first-row cell whose span reaches the last column is seen, and that cell's
     * position after that.
     */
    private int firstRowEnd 	= -1;
    private int dividerColor 	= Color.parseColor("#eeeeee");
    private Paint paint;

	public GridSpacingItemDecoration(int spacing, int spanCount, boolean includeEdge, int edgeOffset) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.edgeOffset = edgeOffset;
        halfSpacing = spacing / 2;
        
        paint	= new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public GridSpacingItemDecoration(int spacing, int spanCount) {
    	this(spacing, spanCount, false, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Adapter position of the view. Without grid params the column is this position modulo
        // spanCount, so with 3 columns position 4 is in column 1.
        int pos = rlp.getViewPosition();
        int colspan, colspanId;
        if (rlp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) rlp;
            colspan 	= lp.getSpanSize();
            colspanId 	= lp.getSpanIndex();
        }
        else {
            colspan 	= 1;
            colspanId 	= (pos % spanCount);
        }

        // A cell whose span data is not known yet gets no offsets at all.
        if (colspan < 1 || colspanId < 0) {
            outRect.setEmpty();
            return;
        }

        // Horizontal
        if (colspan == spanCount) {
            // This is a full span
            outRect.left 	= spacing;
            outRect.right 	= spacing;
        } else {
            if (colspanId == 0) {
                outRect.left = spacing;
            }

            // True when the cell ends in the last column: with 4 columns, a 2-wide cell at index 2
            // gives 2 + 2 - 1 = 3.
            if (colspanId + colspan - 1 == spanCount - 1) {
                outRect.right = spacing;
            }

            // Edges not already set to full spacing get half, so two neighbouring cells together
            // make one full gap.
            if (outRect.left == 0) {
                outRect.left = spacing / 2;
            }
            if (outRect.right == 0) {
                outRect.right = spacing / 2;
            }
        }

        // Vertical
        if (pos < spanCount && colspan <= spanCount) {
            // Item is in the first row
            if (firstRowEnd < 0) {
                // Reached the end of the first row, store position
                firstRowEnd = (pos + colspan) == spanCount ? pos : firstRowEnd;
                // Until firstRowEnd is recorded, every cell among the first spanCount positions
                // gets top spacing. The cell whose span ends exactly at spanCount stores its
                // position: with 3 columns, position 2 stores 2.
                outRect.top = spacing;
            } else if (pos <= firstRowEnd) {
                // Once the end is recorded, only positions up to it keep top spacing, so a
                // first-row cell that is bound again later still gets it.
                outRect.top = spacing;
            }
        }
        // Every cell gets a bottom gap, so each row below the first is separated by one spacing.
        outRect.bottom = spacing;

        if (includeEdge) {
            // With includeEdge, the first item loses all spacing and gets a negative top offset of
            // edgeOffset, which pulls it up over the list's top edge.
            if (pos == 0) {
                outRect.setEmpty();
                outRect.top -= edgeOffset;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    	super.onDraw(c, parent, state);
    	RecyclerView.LayoutManager lm = parent.getLayoutManager();
    	
    	if (lm != null) {
    		int childCount = parent.getChildCount();
    		for (int i = 0; i < childCount; i++) {
    			View child = parent.getChildAt(i);
				// Decorated bounds include the offsets from getItemOffsets, and onDraw runs before
				// the children draw, so the children cover the middle and the fill shows only
				// around them.
				int top 	= lm.getDecoratedTop(child);
				int left 	= lm.getDecoratedLeft(child);
				int right 	= lm.getDecoratedRight(child);
				int bottom 	= lm.getDecoratedBottom(child);
				
				c.drawRect(left, top, right, bottom, paint);
    		}
    	}
    }
}
