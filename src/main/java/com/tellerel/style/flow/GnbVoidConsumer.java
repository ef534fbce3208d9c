package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * Adapts CouponOnState.enableCoupon to the JMVoidConsumer that the machine builder takes as an
 * enter action.
 */
final class GnbVoidConsumer implements JMVoidConsumer {
    private final CouponMachine.CouponOnState target;

    private GnbVoidConsumer(CouponMachine.CouponOnState target) {
        this.target = target;
    }

    public static JMVoidConsumer create(CouponMachine.CouponOnState target) {
        return new GnbVoidConsumer(target);
    }

    @Override
    public void accept() {
        target.enableCoupon();
    }
}
