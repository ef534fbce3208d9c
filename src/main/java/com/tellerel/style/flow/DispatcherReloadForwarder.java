/*
 * Routes JMConsumer values to Dispatcher.handleReload after casting them to
 * FlowWiring.ReloadEvent. A null value reaches the handler as null, and other types fail the cast.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherReloadForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherReloadForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherReloadForwarder(target); }

    @Override
    public void accept(Object value) { target.handleReload((FlowWiring.ReloadEvent) value); }
}
