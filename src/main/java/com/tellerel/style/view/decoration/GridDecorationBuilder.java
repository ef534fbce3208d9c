/*
 * Collects the list adapter, the RecyclerView, the sticky header adapter and a listener through
 * chained setters, and build passes them to the RecyclerDecoration constructor. No setter checks
 * its value, so a field never set reaches the decoration as null. build can be called again to get
 * another decoration with the same values.
 */
package com.tellerel.style.view.decoration;

import android.support.v7.widget.RecyclerView;

import com.tellerel.style.view.sticky.StickyHeaderAdapter;

/**
 * Builds the sticky-header decoration of a grid list.
 */
public class GridDecorationBuilder {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private StickyHeaderAdapter stickyAdapter;
    /**
     * Of the four, only this one may stay unset, since the decoration checks listener for null
     * before it calls it.
     */
    private DecorationListener listener;

    public GridDecorationBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public GridDecorationBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public GridDecorationBuilder setStickyAdapter(StickyHeaderAdapter stickyAdapter) {
        this.stickyAdapter = stickyAdapter;
        return this;
    }

    public GridDecorationBuilder setListener(DecorationListener listener) {
        this.listener = listener;
        return this;
    }

    public RecyclerDecoration build() {
        return new RecyclerDecoration(adapter, recyclerView, stickyAdapter, listener);
    }
}
