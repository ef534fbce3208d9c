/*
 * Adapts a TransitionTarget to JMConsumer for text callbacks. accept casts the value to String and
 * calls handleText, and a non-String value throws ClassCastException rather than being converted
 * with toString.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class TransitionTextForwarder implements JMConsumer {
    private final FlowWiring.TransitionHost.TransitionTarget target;
    private TransitionTextForwarder(FlowWiring.TransitionHost.TransitionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.TransitionHost.TransitionTarget target) { return new TransitionTextForwarder(target); }

    @Override
    public void accept(Object value) { target.handleText((String) value); }
}
