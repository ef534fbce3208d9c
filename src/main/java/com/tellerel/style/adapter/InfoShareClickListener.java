package com.tellerel.style.adapter;

import android.view.View;

/**
 * Forwards a click and its view to the referenced holder's onInfoShareClick. No other state.
 */
final class InfoShareClickListener implements View.OnClickListener {
    private final ProductDetailNssAdapter$InfoHolder$1 holder;

    private InfoShareClickListener(ProductDetailNssAdapter$InfoHolder$1 holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ProductDetailNssAdapter$InfoHolder$1 holder) {
        return new InfoShareClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onInfoShareClick(view);
    }
}
