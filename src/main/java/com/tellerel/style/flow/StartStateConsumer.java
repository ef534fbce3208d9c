/*
 * A single shared, stateless consumer that hands the state machine's start-state definer to
 * GnbStateMachine.defineStates, where the states are declared.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class StartStateConsumer implements JMConsumer {

    private static final StartStateConsumer INSTANCE = new StartStateConsumer();

    private StartStateConsumer() {}

    public static JMConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object startState) {
        // The argument must be a StartStateDefiner, or the cast throws.
        GnbStateMachine.defineStates((JMBuilder.StartStateDefiner) startState);
    }
}
