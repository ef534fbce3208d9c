package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * JMConsumer that casts its input to CouponEvent and passes it to notifyEvent. Other types throw
 * ClassCastException.
 */
final class GnbEventConsumer implements JMConsumer {
    private final CouponMachine.CouponEventState target;

    private GnbEventConsumer(CouponMachine.CouponEventState target) {
        this.target = target;
    }

    public static JMConsumer create(CouponMachine.CouponEventState target) {
        return new GnbEventConsumer(target);
    }

    @Override
    public void accept(Object object) {
        target.notifyEvent((CouponMachine.CouponEvent) object);
    }
}
