/*
 * Click listener that asks the product detail adapter to open its zoom screen for the image URL
 * captured at creation, passing along the clicked view. openZoom ignores a null URL.
 */
package com.tellerel.style.adapter;

import android.view.View;

final class ZoomClickListener implements View.OnClickListener {
    private final ProductDetailAdapter adapter;
    private final String imageUrl;

    private ZoomClickListener(ProductDetailAdapter adapter, String imageUrl) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
    }

    public static View.OnClickListener create(ProductDetailAdapter adapter, String imageUrl) {
        return new ZoomClickListener(adapter, imageUrl);
    }

    @Override
    public void onClick(View view) {
        adapter.openZoom(imageUrl, view);
    }
}
