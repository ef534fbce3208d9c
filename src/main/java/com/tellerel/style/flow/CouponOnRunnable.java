/*
 * Wraps a GnbInitState as a Runnable whose run calls that state's hideGnb, letting the call be
 * queued wherever a Runnable is accepted.
 */
package com.tellerel.style.flow;

final class CouponOnRunnable implements Runnable {

    private final GnbStateMachine.GnbInitState target;

    private CouponOnRunnable(GnbStateMachine.GnbInitState target) {
        this.target = target;
    }

    public static Runnable create(GnbStateMachine.GnbInitState target) {
        return new CouponOnRunnable(target);
    }

    @Override
    public void run() {
        this.target.hideGnb();
    }
}
