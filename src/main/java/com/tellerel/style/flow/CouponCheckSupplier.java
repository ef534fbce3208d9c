/*
 * Enter action of CouponboxCheckState, as a JMata supplier. get blocks inside fetchCoupons until
 * the coupon box request answers, then returns HAS_COUPON or NO_COUPON for the machine to handle.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

final class CouponCheckSupplier implements JMSupplier {
    private final BubbleMachine.CouponboxCheckState target;

    private CouponCheckSupplier(BubbleMachine.CouponboxCheckState couponboxCheckState) {
        this.target = couponboxCheckState;
    }

    public static JMSupplier of(BubbleMachine.CouponboxCheckState couponboxCheckState) {
        return new CouponCheckSupplier(couponboxCheckState);
    }

    @Override
    public Object get() {
        return this.target.fetchCoupons();
    }
}
