/*
 * Passes a JMBuilder to FlowWiring.configureTaskMachine through one shared, stateless instance
 * returned by instance(). A value that is not a JMBuilder fails the cast.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class BuilderForwarder implements JMConsumer {
    private static final BuilderForwarder INSTANCE = new BuilderForwarder();
    private BuilderForwarder() {}
    public static JMConsumer instance() { return INSTANCE; }

    @Override
    public void accept(Object value) {
        FlowWiring.configureTaskMachine((JMBuilder) value);
    }
}
