/*
 * Reuses the home grid cell for hot products: binding delegates with two columns, type 1, no d-day
 * mark and no original id, so taps are labelled with the product's own id.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.view.View;

import com.tellerel.style.model.Product;

/**
 * Hot product cells under the pay-complete summary and the empty search result
 * (item_product_grid).
 */
public class HotProductsAdapter {

    public static void bindProduct(Activity activity, HotProductlistViewHolder holder, Product product, boolean showMerchant) {
        HomeProductAdapter.bindProduct(activity, holder, product, 2, 1, false, showMerchant, null);
    }

    public static class HotProductlistViewHolder extends HomeProductAdapter.ProductlistNViewHolder {
        public HotProductlistViewHolder(View view, Activity activity) {
            super(view, activity);
            // This use hides the image container and shows the regular card container.
            imageContainer.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
    }
}
