/*
 * Wraps CouponOffState.disableCoupon in a Runnable built through create, so any code that takes a
 * Runnable can trigger it.
 */
package com.tellerel.style.flow;

final class GnbHideRunnable implements Runnable {
    private final CouponMachine.CouponOffState target;

    private GnbHideRunnable(CouponMachine.CouponOffState target) {
        this.target = target;
    }

    public static Runnable create(CouponMachine.CouponOffState target) {
        return new GnbHideRunnable(target);
    }

    @Override
    public void run() {
        target.disableCoupon();
    }
}
