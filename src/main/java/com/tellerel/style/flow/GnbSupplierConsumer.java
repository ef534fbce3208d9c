package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

/**
 * JMSupplier that calls CouponFetcher.fetchCoupons and returns its result to the machine.
 */
final class GnbReadyCallable implements JMSupplier {
    private final CouponMachine.CouponFetcher target;

    private GnbReadyCallable(CouponMachine.CouponFetcher target) {
        this.target = target;
    }

    public static JMSupplier create(CouponMachine.CouponFetcher target) {
        return new GnbReadyCallable(target);
    }

    @Override
    public Object get() {
        return target.fetchCoupons();
    }
}
