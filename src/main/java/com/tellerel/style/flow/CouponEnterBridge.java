/*
 * Runs when CouponDisplayState is entered through a Coupon input. It passes that coupon to show,
 * which stores it, sets it on the adapter and schedules setShowCoupon(true).
 */
package com.tellerel.style.flow;

import com.tellerel.style.model.Coupon;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class CouponEnterBridge implements JMConsumer {
    private final MachineStarter.CouponDisplayState target;

    private CouponEnterBridge(MachineStarter.CouponDisplayState couponDisplayState) {
        this.target = couponDisplayState;
    }

    public static JMConsumer of(MachineStarter.CouponDisplayState couponDisplayState) {
        return new CouponEnterBridge(couponDisplayState);
    }

    @Override
    public void accept(Object obj) {
        this.target.show((Coupon) obj);
    }
}
