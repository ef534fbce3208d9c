/*
 * Turns a GnbDelegate into a jmata consumer: each event is cast to GnbEvent and handed to the
 * delegate's onHideEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class EventRetryConsumer implements JMConsumer {

    private final GnbStateMachine.GnbDelegate handler;

    private EventRetryConsumer(GnbStateMachine.GnbDelegate handler) {
        this.handler = handler;
    }

    public static JMConsumer wrap(GnbStateMachine.GnbDelegate handler) {
        return new EventRetryConsumer(handler);
    }

    @Override
    public void accept(Object event) {
        // Passing anything but a GnbEvent throws ClassCastException.
        handler.onHideEvent((GnbStateMachine.GnbEvent) event);
    }
}
