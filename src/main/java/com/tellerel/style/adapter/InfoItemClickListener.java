/*
 * Click listener that reports a click to the info holder's onInfoItemClick. It passes the position
 * and product captured at creation, plus the clicked view, and is built only through create.
 */
package com.tellerel.style.adapter;

import android.view.View;

import com.tellerel.style.model.Product;

final class InfoItemClickListener implements View.OnClickListener {
    private final ProductDetailNssAdapter.InfoHolder holder;
    private final int position;
    private final Product product;

    private InfoItemClickListener(ProductDetailNssAdapter.InfoHolder holder, int position, Product product) {
        this.holder = holder;
        this.position = position;
        this.product = product;
    }

    /**
     * Position and product are fixed here, so a row rebound to a different item needs a fresh
     * listener, or its clicks still report the old item.
     */
    public static View.OnClickListener create(final ProductDetailNssAdapter.InfoHolder holder, final int position, final Product product) {
        return new InfoItemClickListener(holder, position, product);
    }

    @Override
    public void onClick(View view) {
        holder.onInfoItemClick(position, product, view);
    }
}
