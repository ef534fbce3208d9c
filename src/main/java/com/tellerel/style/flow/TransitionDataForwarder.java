/*
 * Wraps a TransitionTarget as a JMConsumer. Each accepted value is cast to FlowWiring.DataEvent
 * and handed to handleData, so a null value arrives as null and other types throw
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class TransitionDataForwarder implements JMConsumer {
    private final FlowWiring.TransitionHost.TransitionTarget target;
    private TransitionDataForwarder(FlowWiring.TransitionHost.TransitionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.TransitionHost.TransitionTarget target) { return new TransitionDataForwarder(target); }

    @Override
    public void accept(Object value) { target.handleData((FlowWiring.DataEvent) value); }
}
