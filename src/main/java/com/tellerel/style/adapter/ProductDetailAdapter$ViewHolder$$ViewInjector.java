/*
 * Binds the product image view from a layout into a ProductDetailAdapter view holder through
 * ButterKnife, and clears it on reset.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ProductDetailAdapter$ViewHolder$$ViewInjector<T extends ProductDetailAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Required lookup fails with this field description if the layout lacks the id.
        view = (View) finder.findRequiredView(source, R.id.product_detail_image, "field 'productDetailImage'");
        target.productDetailImage = (ImageView) finder.castView(view, R.id.product_detail_image, "field 'productDetailImage'");
    }

    @Override public void reset(T target) {
        // Drops the holder's reference to the view.
        target.productDetailImage = null;
    }
}
