/*
 * Wraps a PayloadRouter as a JMConsumer for its fallback path. accept casts the value to
 * FlowWiring.Payload and calls handleFallbackPayload, and a non-Payload value throws
 * ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class PayloadRouterFallbackForwarder implements JMConsumer {

    private final FlowWiring.PayloadRouter target;
    private PayloadRouterFallbackForwarder(FlowWiring.PayloadRouter target) { this.target = target; }
    public static JMConsumer create(FlowWiring.PayloadRouter target) { return new PayloadRouterFallbackForwarder(target); }

    @Override
    public void accept(Object value) { target.handleFallbackPayload((FlowWiring.Payload) value); }
}
