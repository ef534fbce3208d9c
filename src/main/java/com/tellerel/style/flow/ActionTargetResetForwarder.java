/*
 * Bridges a JMVoidConsumer callback to ActionTarget.reset. Because accept takes no value, there is
 * nothing to cast or check, and each invocation simply calls reset on the target captured by
 * create.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class ActionTargetResetForwarder implements JMVoidConsumer {
    private final FlowWiring.FlowStates.ActionTarget target;
    private ActionTargetResetForwarder(FlowWiring.FlowStates.ActionTarget target) { this.target = target; }
    public static JMVoidConsumer create(FlowWiring.FlowStates.ActionTarget target) { return new ActionTargetResetForwarder(target); }

    @Override
    public void accept() { target.reset(); }
}
