/*
 * Adapts a GnbReadyState handler to a jmata consumer by casting each accepted event to GnbEvent
 * and forwarding it to onReadyEvent.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewEventConsumer implements JMConsumer {

    private final GnbStateMachine.GnbReadyState handler;

    private ViewEventConsumer(GnbStateMachine.GnbReadyState handler) {
        this.handler = handler;
    }

    public static JMConsumer wrap(GnbStateMachine.GnbReadyState handler) {
        return new ViewEventConsumer(handler);
    }

    @Override
    public void accept(Object event) {
        // An event that is not a GnbEvent throws ClassCastException.
        handler.onReadyEvent((GnbStateMachine.GnbEvent) event);
    }
}
