/*
 * Adapts a ViewController to JMConsumer for request callbacks. accept casts its argument to
 * FlowWiring.RequestEvent and forwards it to handleRequest, and mismatched types throw
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewControllerRequestForwarder implements JMConsumer {
    private final FlowWiring.ViewController target;
    private ViewControllerRequestForwarder(FlowWiring.ViewController target) { this.target = target; }
    public static JMConsumer create(FlowWiring.ViewController target) { return new ViewControllerRequestForwarder(target); }

    @Override
    public void accept(Object value) { target.handleRequest((FlowWiring.RequestEvent) value); }
}
