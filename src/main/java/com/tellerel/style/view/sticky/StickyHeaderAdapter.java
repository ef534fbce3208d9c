package com.tellerel.style.view.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Supplies a header id for each item position and creates and binds the header view holders
 * that view.decoration.RecyclerDecoration floats over the list.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH createViewHolder(ViewGroup parent, long headerId);

    void bindViewHolder(VH holder, int position);
}
