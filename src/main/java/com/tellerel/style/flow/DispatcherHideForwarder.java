/*
 * Exposes Dispatcher.handleHide as a JMConsumer. Each accepted value is cast to
 * FlowWiring.HideEvent before the call, so a value of another type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherHideForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherHideForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherHideForwarder(target); }

    @Override
    public void accept(Object value) { target.handleHide((FlowWiring.HideEvent) value); }
}
