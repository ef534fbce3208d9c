/*
 * Wraps CouponOnState.enableCoupon in a Runnable built through create, so any code that takes a
 * Runnable can trigger it.
 */
package com.tellerel.style.flow;

final class GnbDrawRunnable implements Runnable {
    private final CouponMachine.CouponOnState target;

    private GnbDrawRunnable(CouponMachine.CouponOnState target) {
        this.target = target;
    }

    public static Runnable create(CouponMachine.CouponOnState target) {
        return new GnbDrawRunnable(target);
    }

    @Override
    public void run() {
        target.enableCoupon();
    }
}
