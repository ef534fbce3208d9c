/*
 * Adapts a ViewController to JMConsumer for alternate payloads. accept casts the value to
 * FlowWiring.Payload and calls handleAlternatePayload on the target fixed at create time, and
 * other types throw ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewControllerAlternatePayloadForwarder implements JMConsumer {
    private final FlowWiring.ViewController target;
    private ViewControllerAlternatePayloadForwarder(FlowWiring.ViewController target) { this.target = target; }
    public static JMConsumer create(FlowWiring.ViewController target) { return new ViewControllerAlternatePayloadForwarder(target); }

    @Override
    public void accept(Object value) { target.handleAlternatePayload((FlowWiring.Payload) value); }
}
