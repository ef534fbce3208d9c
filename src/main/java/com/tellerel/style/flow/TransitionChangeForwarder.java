/*
 * Adapts a TransitionHost.TransitionTarget to JMConsumer for change callbacks. accept casts the
 * value to FlowWiring.ChangeEvent and calls handleChange, and a value of another type throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class TransitionChangeForwarder implements JMConsumer {
    private final FlowWiring.TransitionHost.TransitionTarget target;
    private TransitionChangeForwarder(FlowWiring.TransitionHost.TransitionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.TransitionHost.TransitionTarget target) { return new TransitionChangeForwarder(target); }

    @Override
    public void accept(Object value) { target.handleChange((FlowWiring.ChangeEvent) value); }
}
