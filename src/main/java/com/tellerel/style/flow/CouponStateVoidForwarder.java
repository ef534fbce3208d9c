/*
 * Adapts a GnbInitState to JMVoidConsumer, the no-argument form, so a jmata step can call its
 * scheduleInit.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class CouponStateVoidForwarder implements JMVoidConsumer {

    private final GnbStateMachine.GnbInitState target;

    private CouponStateVoidForwarder(GnbStateMachine.GnbInitState target) {
        this.target = target;
    }

    public static JMVoidConsumer create(GnbStateMachine.GnbInitState target) {
        return new CouponStateVoidForwarder(target);
    }

    @Override
    public void accept() {
        // No event is received, so every call behaves the same.
        this.target.scheduleInit();
    }
}
