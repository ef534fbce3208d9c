/*
 * Click listener that passes every click to the info holder's onInfoActionClick along with the
 * clicked view; the constructor is private, so instances come only from create.
 */
package com.tellerel.style.adapter;

import android.view.View;

final class InfoActionClickListener implements View.OnClickListener {
    private final ProductDetailNssAdapter.InfoHolder holder;

    private InfoActionClickListener(ProductDetailNssAdapter.InfoHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ProductDetailNssAdapter.InfoHolder holder) {
        return new InfoActionClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onInfoActionClick(view);
    }
}
