/*
 * Adapts a GnbDelegate to a jmata consumer: each accepted event is cast to GnbEvent and passed to
 * the delegate's onHideEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class EventDispatchConsumer implements JMConsumer {

    private final GnbStateMachine.GnbDelegate handler;

    private EventDispatchConsumer(GnbStateMachine.GnbDelegate handler) {
        this.handler = handler;
    }

    public static JMConsumer wrap(GnbStateMachine.GnbDelegate handler) {
        return new EventDispatchConsumer(handler);
    }
    @Override
    public void accept(Object event) {
        // An argument that is not a GnbEvent throws ClassCastException.
        handler.onHideEvent((GnbStateMachine.GnbEvent) event);
    }
}
