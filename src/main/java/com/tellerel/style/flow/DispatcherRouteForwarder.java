/*
 * Adapts a Dispatcher to JMConsumer. accept casts its argument to FlowWiring.RouteEvent and
 * forwards it to handleRoute on the target fixed at create time, and a wrong type throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class DispatcherRouteForwarder implements JMConsumer {
    private final FlowWiring.Dispatcher target;
    private DispatcherRouteForwarder(FlowWiring.Dispatcher target) { this.target = target; }
    public static JMConsumer create(FlowWiring.Dispatcher target) { return new DispatcherRouteForwarder(target); }

    @Override
    public void accept(Object value) { target.handleRoute((FlowWiring.RouteEvent) value); }
}
