/*
 * Turns a StateHandler into a JMConsumer for message callbacks. accept casts the value to
 * FlowWiring.MessageEvent and calls handleMessage, and any other type throws ClassCastException
 * before the handler runs.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class StateHandlerMessageForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.StateHandler target;
    private StateHandlerMessageForwarder(FlowWiring.FlowStates.StateHandler target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.StateHandler target) { return new StateHandlerMessageForwarder(target); }

    @Override
    public void accept(Object value) { target.handleMessage((FlowWiring.MessageEvent) value); }
}
