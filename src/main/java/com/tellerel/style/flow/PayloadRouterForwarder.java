/*
 * Connects a JMConsumer callback to PayloadRouter.handlePayload. Each accepted value is cast to
 * FlowWiring.Payload before the call, and a value of another type throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class PayloadRouterForwarder implements JMConsumer {

    private final FlowWiring.PayloadRouter target;
    private PayloadRouterForwarder(FlowWiring.PayloadRouter target) { this.target = target; }
    public static JMConsumer create(FlowWiring.PayloadRouter target) { return new PayloadRouterForwarder(target); }

    @Override
    public void accept(Object value) { target.handlePayload((FlowWiring.Payload) value); }
}
