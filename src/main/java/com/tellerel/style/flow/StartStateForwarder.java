/*
 * Passes a StartStateDefiner to FlowWiring.defineTaskStates through one shared, stateless instance
 * returned by instance(). Any other value type fails the cast.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class StartStateForwarder implements JMConsumer {
    private static final StartStateForwarder INSTANCE = new StartStateForwarder();
    private StartStateForwarder() {}
    public static JMConsumer instance() { return INSTANCE; }

    @Override
    public void accept(Object value) {
        FlowWiring.defineTaskStates((JMBuilder.StartStateDefiner) value);
    }
}
