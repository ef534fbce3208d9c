package com.tellerel.style.activity.sub;


/**
 * Runnable that passes the held activity and int value to CategoryActivity.selectTab each time
 * it runs.
 */
final class CategoryRunnable implements Runnable {
    private final CategoryActivity activity;
    private final int value;

    private CategoryRunnable(CategoryActivity categoryActivity, int i) {
        this.activity = categoryActivity;
        this.value = i;
    }

    public static Runnable create(CategoryActivity categoryActivity, int i) {
        return new CategoryRunnable(categoryActivity, i);
    }

    @Override
    public void run() {
        this.activity.selectTab(this.value);
    }
}
