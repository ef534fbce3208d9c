/*
 * Handles a Coupon input that arrives while CouponDisplayState is current. It passes the coupon to
 * onCouponRemoved, which sends NO_COUPON when the couponId matches the shown coupon and otherwise
 * does nothing.
 */
package com.tellerel.style.flow;

import com.tellerel.style.model.Coupon;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class CouponInputBridge implements JMConsumer {
    private final MachineStarter.CouponDisplayState target;

    private CouponInputBridge(MachineStarter.CouponDisplayState couponDisplayState) {
        this.target = couponDisplayState;
    }

    public static JMConsumer of(MachineStarter.CouponDisplayState couponDisplayState) {
        return new CouponInputBridge(couponDisplayState);
    }

    @Override
    public void accept(Object obj) {
        this.target.onCouponRemoved((Coupon) obj);
    }
}
