/*
 * Click listener that holds a product row's holder, position and product, and passes each click,
 * with the clicked view, to the holder's onItemClicked.
 */
package com.tellerel.style.adapter;

import android.view.View;

import com.tellerel.style.model.Product;

final class ProductClickListener implements View.OnClickListener {
    private final HorizontalProductAdapter.Holder holder;
    private final int position;
    private final Product product;

    private ProductClickListener(HorizontalProductAdapter.Holder holder, int position, Product product) {
        this.holder = holder;
        this.position = position;
        this.product = product;
    }

    /**
     * Factory used in place of the private constructor; the three values are fixed when the
     * listener is made.
     */
    public static View.OnClickListener create(HorizontalProductAdapter.Holder holder, int position, Product product) {
        return new ProductClickListener(holder, position, product);
    }

    @Override public void onClick(View view) {
        holder.onItemClicked(position, product, view);
    }
}
