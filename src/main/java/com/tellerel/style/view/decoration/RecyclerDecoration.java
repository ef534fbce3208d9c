package com.tellerel.style.view.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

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

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (recyclerView.getChildCount() == 0 || adapter.getItemCount() == 0) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        long headerId = stickyAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = stickyAdapter.createViewHolder(recyclerView, headerId);
        stickyAdapter.bindViewHolder(holder, position);
        if (listener != null) {
            listener.onHeaderShown(position, headerId);
        }
    }
}
