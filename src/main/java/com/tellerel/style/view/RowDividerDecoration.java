/*
 * Adds a gap of dividerHeight beside list rows and paints each child's decorated bounds with one
 * paint, so the gaps show as divider lines in the given color. getItemOffsets picks the gap by
 * view holder type: cart title rows get only a bottom gap and merchant rows get none. Other rows
 * get a bottom gap, or with drawSides a gap on the left, right and bottom plus one above the first
 * item. onDraw fills the decorated area of each attached child before the children draw, and can
 * leave out the adapter's last item.
 */
package com.tellerel.style.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellerel.style.adapter.ShippingAddressAdapter;
import com.tellerel.style.adapter.ShoppingCartAdapter;

public class RowDividerDecoration extends RecyclerView.ItemDecoration {
	private int dividerHeight;
    private Paint paint;
    private boolean drawSides, skipLast;
    
    private static final int DEFAULT_COLOR = Color.parseColor("#eeeeee");

	public RowDividerDecoration(int dividerHeight, int color) {
		this(dividerHeight, color, false);
	}

	public RowDividerDecoration(int dividerHeight, int color, boolean drawSides) {
		this.dividerHeight = dividerHeight;
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        
        this.drawSides = drawSides;
        this.skipLast = false;
	}

	/**
	 * Same as the three-argument form, but lets the caller leave the divider after the last item
	 * unpainted.
	 */
	public RowDividerDecoration(int dividerHeight, int color, boolean drawSides, boolean skipLast) {
		this.dividerHeight = dividerHeight;
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        
        this.drawSides = drawSides;
        this.skipLast = skipLast;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Holder type is checked before drawSides, so title and merchant rows keep their own
		// offsets even when side dividers are on.
		RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);

		if (viewHolder instanceof ShoppingCartAdapter.TitleViewHolder) {
			outRect.bottom = dividerHeight;
		} else if (viewHolder instanceof ShippingAddressAdapter.VisitMerchantHolder) {
			// do not add padding
		} else if (drawSides) {
			outRect.left = dividerHeight;
			outRect.right = dividerHeight;
			outRect.bottom = dividerHeight;
			
			// Only adapter position 0 gets a top gap, so the list starts with a line above it and
			// each row then adds only its bottom line.
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = dividerHeight;
			}
		} else {		
			outRect.bottom = dividerHeight;
		}
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
    	if (lm != null) {
    	
    		int childCount = parent.getChildCount();
    		// if skipLast, no divider is added for the last item
    		if (skipLast && childCount > 0
    				&& parent.getChildAdapterPosition(parent.getChildAt(childCount - 1)) == state.getItemCount() - 1) {
    			// Drops the last attached child in layout order, but only when it is the adapter's
    			// last item.
    			childCount--;
    		}
    		
    		// Each decorated rectangle is the child plus its offsets, and only that offset strip
    		// stays visible once the child draws over it. A skipped last item still keeps its
    		// bottom gap, which is simply left unpainted.
    		for (int i = 0; i < childCount; i ++) {
    			View child = parent.getChildAt(i);
    			int top 	= lm.getDecoratedTop(child);
				int left 	= lm.getDecoratedLeft(child);
				int right 	= lm.getDecoratedRight(child);
				int bottom 	= lm.getDecoratedBottom(child);

				c.drawRect(left, top, right, bottom, paint);
		    		}
	    	}
	}
}
