package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

/**
 * JMSupplier that calls CouponFetchState.fetchCoupons and returns its result to the machine.
 */
final class GnbReadyCallable implements JMSupplier {
    private final CouponMachine.CouponFetchState target;

    private GnbReadyCallable(CouponMachine.CouponFetchState target) {
        this.target = target;
    }

    public static JMSupplier create(CouponMachine.CouponFetchState target) {
        return new GnbReadyCallable(target);
    }

    @Override
    public Object get() {
        return target.fetchCoupons();
    }
}
