package com.tellerel.style.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellerel.style.view.sticky.StickyHeaderAdapter;

/**
 * Keeps the sticky adapter's header bound to the list's first visible position. The sticky
 * adapter places the header view itself (HomeStickyAdapter adds it beside the list).
 */
public class RecyclerDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter adapter;
    private final RecyclerView recyclerView;
    private final StickyHeaderAdapter stickyAdapter;
    private final DecorationListener listener;

    RecyclerDecoration(RecyclerView.Adapter adapter, RecyclerView recyclerView, StickyHeaderAdapter stickyAdapter, DecorationListener listener) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.stickyAdapter = stickyAdapter;
        this.listener = listener;
    }

    /**
     * The row where a new header starts gets the header's height above it, so the floating header
     * covers no row while it sits there.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1)) {
            View header = stickyAdapter.createViewHolder(recyclerView, stickyAdapter.getHeaderId(position)).itemView;
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            outRect.top = header.getMeasuredHeight();
        }
    }

    /**
     * Shows the header of the first visible row; a header starting further down follows its row
     * until it reaches the top, where it stays.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (recyclerView.getChildCount() == 0 || adapter.getItemCount() == 0) {
            return;
        }
        View child = recyclerView.getChildAt(0);
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = 0;
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            int next = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (next > 0 && stickyAdapter.getHeaderId(next) != stickyAdapter.getHeaderId(next - 1)) {
                child = recyclerView.getChildAt(i);
                position = next;
                break;
            }
        }
        long headerId = stickyAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = stickyAdapter.createViewHolder(recyclerView, headerId);
        stickyAdapter.bindViewHolder(holder, position);
        if (child != recyclerView.getChildAt(0)) {
            top = Math.max(0, recyclerView.getLayoutManager().getDecoratedTop(child));
        }
        holder.itemView.setTranslationY(top);
        if (listener != null) {
            listener.onHeaderShown(position, headerId);
        }
    }
}
