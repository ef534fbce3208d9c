/*
 * Holds one DetailActivity and calls its scrollToBottom each time it runs, so it can be posted to
 * a handler or view.
 */
package com.tellerel.style.activity.sub;


final class DetailRunnable implements Runnable {
    private final DetailActivity activity;

    private DetailRunnable(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    public static Runnable create(DetailActivity detailActivity) {
        return new DetailRunnable(detailActivity);
    }

    @Override
    public void run() {
        this.activity.scrollToBottom();
    }
}
