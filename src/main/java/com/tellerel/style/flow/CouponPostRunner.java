/*
 * Runnable that CouponDisplayState.show posts to the main looper with a 500 ms delay. Running it
 * calls hide, which sets the adapter's showCoupon to true.
 */
package com.tellerel.style.flow;

final class CouponPostRunner implements Runnable {
    private final MachineStarter.CouponDisplayState target;

    private CouponPostRunner(MachineStarter.CouponDisplayState couponDisplayState) {
        this.target = couponDisplayState;
    }

    public static Runnable of(MachineStarter.CouponDisplayState couponDisplayState) {
        return new CouponPostRunner(couponDisplayState);
    }

    @Override
    public void run() {
        this.target.hide();
    }
}
