/*
 * Wraps an ActionTarget as a JMConsumer whose accept casts the value to FlowWiring.LoadEvent and
 * calls handleLoad. A null value passes the cast unchanged, while any other type throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ActionTargetLoadForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.ActionTarget target;
    private ActionTargetLoadForwarder(FlowWiring.FlowStates.ActionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.ActionTarget target) { return new ActionTargetLoadForwarder(target); }

    @Override
    public void accept(Object value) { target.handleLoad((FlowWiring.LoadEvent) value); }
}
