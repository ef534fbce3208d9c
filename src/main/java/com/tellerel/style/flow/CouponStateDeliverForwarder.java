/*
 * Adapts a GnbInitState to JMConsumer, delivering each consumed event to its onEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class CouponStateDeliverForwarder implements JMConsumer {

    private final GnbStateMachine.GnbInitState target;

    private CouponStateDeliverForwarder(GnbStateMachine.GnbInitState target) {
        this.target = target;
    }

    public static JMConsumer create(GnbStateMachine.GnbInitState target) {
        return new CouponStateDeliverForwarder(target);
    }

    @Override
    public void accept(Object e) {
        // Because of the cast, only GnbEvent values may reach this consumer; other types throw
        // ClassCastException.
        this.target.onEvent((GnbStateMachine.GnbEvent) e);
    }
}
