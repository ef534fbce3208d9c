package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * Adapts CouponOffState.disableCoupon to the JMVoidConsumer that the machine builder takes as an
 * enter action.
 */
final class CouponOffEnterConsumer implements JMVoidConsumer {
    private final CouponMachine.CouponOffState target;

    private CouponOffEnterConsumer(CouponMachine.CouponOffState target) {
        this.target = target;
    }

    public static JMVoidConsumer create(CouponMachine.CouponOffState target) {
        return new CouponOffEnterConsumer(target);
    }

    @Override
    public void accept() {
        target.disableCoupon();
    }
}
