/*
 * Forwards JMConsumer values to StateHandler.handleNotify after casting them to
 * FlowWiring.NotifyEvent. The handler is never reached with a value of the wrong type, because the
 * cast throws first.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class StateHandlerNotifyForwarder implements JMConsumer {
    private final FlowWiring.FlowStates.StateHandler target;
    private StateHandlerNotifyForwarder(FlowWiring.FlowStates.StateHandler target) { this.target = target; }
    public static JMConsumer create(FlowWiring.FlowStates.StateHandler target) { return new StateHandlerNotifyForwarder(target); }

    @Override
    public void accept(Object value) { target.handleNotify((FlowWiring.NotifyEvent) value); }
}
