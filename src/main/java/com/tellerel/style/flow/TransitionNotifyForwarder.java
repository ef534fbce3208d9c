/*
 * Exposes TransitionTarget.handleNotify through the JMConsumer interface. accept casts its
 * argument to FlowWiring.NotifyEvent before the call, and any non-NotifyEvent value fails with
 * ClassCastException before the target runs.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class TransitionNotifyForwarder implements JMConsumer {
    private final FlowWiring.TransitionHost.TransitionTarget target;
    private TransitionNotifyForwarder(FlowWiring.TransitionHost.TransitionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.TransitionHost.TransitionTarget target) { return new TransitionNotifyForwarder(target); }

    @Override
    public void accept(Object value) { target.handleNotify((FlowWiring.NotifyEvent) value); }
}
