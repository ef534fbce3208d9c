/*
 * Forwards JMConsumer values to Dispatcher.handleTab after casting each one to
 * FlowWiring.TabEvent. A null value passes through as null, and other types fail the cast.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherTabForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherTabForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherTabForwarder(target); }

    @Override
    public void accept(Object value) { target.handleTab((FlowWiring.TabEvent) value); }
}
