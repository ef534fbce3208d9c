/*
 * Enter action of CouponFetchState. get blocks inside fetchCoupon until the user request answers,
 * then returns the first display coupon or NO_COUPON as the machine's input.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

final class CouponSupplierBridge implements JMSupplier {
    private final MachineStarter.CouponFetchState target;

    private CouponSupplierBridge(MachineStarter.CouponFetchState couponFetchState) {
        this.target = couponFetchState;
    }

    public static JMSupplier of(MachineStarter.CouponFetchState couponFetchState) {
        return new CouponSupplierBridge(couponFetchState);
    }

    @Override
    public Object get() {
        return this.target.fetchCoupon();
    }
}
