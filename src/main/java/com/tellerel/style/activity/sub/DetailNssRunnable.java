package com.tellerel.style.activity.sub;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductDetailNssAdapter;

/**
 * Runnable that scrolls the held DetailNssActivity to the info row (the lambda of its info-click
 * callback).
 */
final class DetailNssRunnable implements Runnable {
    private final DetailNssActivity outer;

    private DetailNssRunnable(DetailNssActivity detailNssActivity) {
        this.outer = detailNssActivity;
    }

    public static Runnable create(DetailNssActivity detailNssActivity) {
        return new DetailNssRunnable(detailNssActivity);
    }

    @Override
    public void run() {
        this.outer.scrollToPosition(ProductDetailNssAdapter.getPositionOfLayout(R.layout.item_detail_info_nss));
    }
}
