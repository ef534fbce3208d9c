/*
 * Adapts a Dispatcher's handleView to the JMConsumer interface. accept casts the value to
 * FlowWiring.ViewEvent before the call, and a mismatched type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherViewForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherViewForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherViewForwarder(target); }

    @Override
    public void accept(Object value) { target.handleView((FlowWiring.ViewEvent) value); }
}
