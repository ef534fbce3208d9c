package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * JMConsumer that casts its input to CouponEvent and passes it to clearBadges. Other types throw
 * ClassCastException.
 */
final class GnbEventConsumer implements JMConsumer {
    private final CouponMachine.BadgeClearer target;

    private GnbEventConsumer(CouponMachine.BadgeClearer target) {
        this.target = target;
    }

    public static JMConsumer create(CouponMachine.BadgeClearer target) {
        return new GnbEventConsumer(target);
    }

    @Override
    public void accept(Object object) {
        target.clearBadges((CouponMachine.CouponEvent) object);
    }
}
