package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * Adapts CouponOnState.onEnter to the JMVoidConsumer that the machine builder takes as an enter
 * action.
 */
final class GnbViewConsumer implements JMVoidConsumer {
    private final CouponMachine.CouponOnState target;

    private GnbViewConsumer(CouponMachine.CouponOnState target) {
        this.target = target;
    }

    public static JMVoidConsumer create(CouponMachine.CouponOnState target) {
        return new GnbViewConsumer(target);
    }

    @Override
    public void accept() {
        target.onEnter();
    }
}
