/*
 * Adapts a StateHandler to JMConsumer. accept casts its argument to FlowWiring.ChangeEvent and
 * forwards it to handleChange on the target fixed at create time, and other types throw
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class StateHandlerChangeForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.StateHandler target;
    private StateHandlerChangeForwarder(FlowWiring.FlowStates.StateHandler target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.StateHandler target) { return new StateHandlerChangeForwarder(target); }

    @Override
    public void accept(Object value) { target.handleChange((FlowWiring.ChangeEvent) value); }
}
