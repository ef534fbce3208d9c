/*
 * Lets a Dispatcher receive exit callbacks as a JMConsumer. accept casts the value to
 * FlowWiring.ExitEvent and calls handleExit, and non-ExitEvent values throw ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherExitForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherExitForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherExitForwarder(target); }

    @Override
    public void accept(Object value) { target.handleExit((FlowWiring.ExitEvent) value); }
}
