/*
 * Adapts a GnbInitState to JMConsumer, passing each consumed event to its onInit.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class CouponStateForwarder implements JMConsumer {

    private final GnbStateMachine.GnbInitState target;

    private CouponStateForwarder(GnbStateMachine.GnbInitState target) {
        this.target = target;
    }

    public static JMConsumer create(GnbStateMachine.GnbInitState target) {
        return new CouponStateForwarder(target);
    }

    @Override
    public void accept(Object e) {
        // Input must be a GnbEvent; any other type fails this cast with ClassCastException.
        this.target.onInit((GnbStateMachine.GnbEvent) e);
    }
}
