/*
 * Wraps a PayloadRouter as a JMConsumer for its alternate path. accept casts the value to
 * FlowWiring.Payload and calls handleAlternatePayload, and a non-Payload value throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class PayloadRouterAlternateForwarder implements JMConsumer {

    private final FlowWiring.PayloadRouter target;
    private PayloadRouterAlternateForwarder(FlowWiring.PayloadRouter target) { this.target = target; }
    public static JMConsumer create(FlowWiring.PayloadRouter target) { return new PayloadRouterAlternateForwarder(target); }

    @Override
    public void accept(Object value) { target.handleAlternatePayload((FlowWiring.Payload) value); }
}
