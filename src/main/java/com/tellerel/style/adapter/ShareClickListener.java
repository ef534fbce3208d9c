/*
 * Click listener that calls the product detail adapter's shareProduct with the clicked view; the
 * only way to build one is create.
 */
package com.tellerel.style.adapter;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final ProductDetailAdapter adapter;

    private ShareClickListener(ProductDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ProductDetailAdapter adapter) {
        return new ShareClickListener(adapter);
    }

    @Override
    public void onClick(View view) {
        adapter.shareProduct(view);
    }
}
