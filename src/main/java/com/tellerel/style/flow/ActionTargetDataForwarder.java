/*
 * Adapts an ActionTarget to the JMConsumer callback shape. Each call to accept casts the incoming
 * value to FlowWiring.DataEvent and hands it to target.handleData, so any other type throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ActionTargetDataForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.ActionTarget target;
    private ActionTargetDataForwarder(FlowWiring.FlowStates.ActionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.ActionTarget target) { return new ActionTargetDataForwarder(target); }

    @Override
    public void accept(Object value) { target.handleData((FlowWiring.DataEvent) value); }
}
