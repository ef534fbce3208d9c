/*
 * Contract for supplying header views to a RecyclerView: getHeaderId maps an item position to a
 * header id, and header holders are created and bound by position.
 */
package com.tellerel.style.view.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    HeaderViewHolder onCreateViewHolder(ViewGroup parent);

    HeaderViewHolder onCreateViewHolder(ViewGroup parent, long headerId);

    void onBindViewHolder(HeaderViewHolder viewholder, int position);

}
