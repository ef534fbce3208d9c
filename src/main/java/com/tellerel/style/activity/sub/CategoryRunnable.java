package com.tellerel.style.activity.sub;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that passes the held activity and int value to CategoryActivity.access$7300 each time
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
    @LambdaForm$Hidden
    public void run() {
        CategoryActivity.access$7300(this.activity, this.value);
    }
}
