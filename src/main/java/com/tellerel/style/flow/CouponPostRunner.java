package com.tellerel.style.flow;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Delayed task posted by CouponDisplayState.show. It calls hide on the main thread 500 ms later.
 */
final class CouponPostRunner implements Runnable {
    private final MachineStarter.CouponDisplayState target;

    private CouponPostRunner(MachineStarter.CouponDisplayState couponDisplayState) {
        this.target = couponDisplayState;
    }

    public static Runnable of(MachineStarter.CouponDisplayState couponDisplayState) {
        return new CouponPostRunner(couponDisplayState);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.target.hide();
    }
}
