/*
 * Click listener that passes every click to the info holder's onInfoHolderClick along with the
 * clicked view; the constructor is private, so instances come only from create.
 */
package com.tellerel.style.adapter;

import android.view.View;

final class InfoHolderClickListener implements View.OnClickListener {
    private final ProductDetailNssAdapter.InfoHolder holder;

    private InfoHolderClickListener(ProductDetailNssAdapter.InfoHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ProductDetailNssAdapter.InfoHolder holder) {
        return new InfoHolderClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onInfoHolderClick(view);
    }
}
