/*
 * Adapts a GnbReadyState to JMConsumer, passing each consumed event to its onReadyEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class BadgeEventForwarder implements JMConsumer {

    private final GnbStateMachine.GnbReadyState target;

    private BadgeEventForwarder(GnbStateMachine.GnbReadyState target) {
        this.target = target;
    }

    public static JMConsumer create(GnbStateMachine.GnbReadyState target) {
        return new BadgeEventForwarder(target);
    }

    @Override
    public void accept(Object e) {
        // Any input that is not a GnbEvent fails the cast with ClassCastException.
        this.target.onReadyEvent((GnbStateMachine.GnbEvent) e);
    }
}
