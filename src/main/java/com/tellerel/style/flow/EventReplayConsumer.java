/*
 * Wraps a GnbDelegate as a jmata consumer that casts every event it accepts to GnbEvent and
 * forwards it to onHideEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class EventReplayConsumer implements JMConsumer {
    private final GnbStateMachine.GnbDelegate handler;

    private EventReplayConsumer(GnbStateMachine.GnbDelegate handler) {
        this.handler = handler;
    }

    public static JMConsumer wrap(GnbStateMachine.GnbDelegate handler) {
        return new EventReplayConsumer(handler);
    }
    @Override
    public void accept(Object event) {
        // A non-GnbEvent argument fails the cast with ClassCastException.
        handler.onHideEvent((GnbStateMachine.GnbEvent) event);
    }
}
