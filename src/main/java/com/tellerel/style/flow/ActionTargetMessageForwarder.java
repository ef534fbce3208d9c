/*
 * Turns an ActionTarget into a JMConsumer. On each call, accept casts the received value to
 * FlowWiring.MessageEvent and passes it to handleMessage on the target fixed at create time, and a
 * wrong type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ActionTargetMessageForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.ActionTarget target;
    private ActionTargetMessageForwarder(FlowWiring.FlowStates.ActionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.ActionTarget target) { return new ActionTargetMessageForwarder(target); }

    @Override
    public void accept(Object value) { target.handleMessage((FlowWiring.MessageEvent) value); }
}
