/*
 * Adapts a StateHandler's handleResult to JMConsumer. accept casts each value to
 * FlowWiring.ResultEvent before calling the target captured by create, and mismatched types throw
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class StateHandlerResultForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.StateHandler target;
    private StateHandlerResultForwarder(FlowWiring.FlowStates.StateHandler target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.StateHandler target) { return new StateHandlerResultForwarder(target); }

    @Override
    public void accept(Object value) { target.handleResult((FlowWiring.ResultEvent) value); }
}
