/*
 * Lets a Dispatcher take window callbacks as a JMConsumer. accept casts each value to
 * FlowWiring.WindowEvent and calls handleWindow, so other types throw ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherWindowForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherWindowForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherWindowForwarder(target); }

    @Override
    public void accept(Object value) { target.handleWindow((FlowWiring.WindowEvent) value); }
}
