/*
 * Click listener that calls the thumbnail holder's onThumbClick with the position fixed at
 * creation and the clicked view. A rebound thumbnail therefore needs a new listener to report its
 * new position.
 */
package com.tellerel.style.adapter;

import android.view.View;

final class ThumbImageClickListener implements View.OnClickListener {
    private final ThumbImgAdapter.Holder holder;
    private final int position;

    private ThumbImageClickListener(ThumbImgAdapter.Holder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(ThumbImgAdapter.Holder holder, int position) {
        return new ThumbImageClickListener(holder, position);
    }

    @Override
    public void onClick(View view) {
        holder.onThumbClick(position, view);
    }
}
