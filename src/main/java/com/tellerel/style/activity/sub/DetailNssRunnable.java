package com.tellerel.style.activity.sub;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that calls lambda$onInfoClick$11() on the held DetailNssActivity$8 instance, not on the
 * activity itself.
 */
final class DetailNssRunnable implements Runnable {
    private final DetailNssActivity$8 outer;

    private DetailNssRunnable(DetailNssActivity$8 detailNssActivity$8) {
        this.outer = detailNssActivity$8;
    }

    public static Runnable create(DetailNssActivity$8 detailNssActivity$8) {
        return new DetailNssRunnable(detailNssActivity$8);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.outer.lambda$onInfoClick$11();
    }
}
