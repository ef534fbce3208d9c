/*
 * Exposes StateHandler.handleLoad as a JMConsumer. Every value is cast to FlowWiring.LoadEvent
 * first, so a null value arrives as null and a wrong type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class StateHandlerLoadForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.StateHandler target;
    private StateHandlerLoadForwarder(FlowWiring.FlowStates.StateHandler target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.StateHandler target) { return new StateHandlerLoadForwarder(target); }

    @Override
    public void accept(Object value) { target.handleLoad((FlowWiring.LoadEvent) value); }
}
