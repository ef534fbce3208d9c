/*
 * Exposes Dispatcher.handleSwitch as a JMConsumer. Every accepted value is cast to
 * FlowWiring.SwitchEvent first, so a value of any other type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherSwitchForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherSwitchForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherSwitchForwarder(target); }

    @Override
    public void accept(Object value) { target.handleSwitch((FlowWiring.SwitchEvent) value); }
}
