/*
 * Relays JMConsumer values to ViewController.handleAlternatePayload. Each value is cast to
 * FlowWiring.Payload before the call, so a null value passes through as null and a non-Payload
 * value throws ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewControllerAlternatePayloadRelay implements JMConsumer {
    private final FlowWiring.ViewController target;
    private ViewControllerAlternatePayloadRelay(FlowWiring.ViewController target) { this.target = target; }
    public static JMConsumer create(FlowWiring.ViewController target) { return new ViewControllerAlternatePayloadRelay(target); }

    @Override
    public void accept(Object value) { target.handleAlternatePayload((FlowWiring.Payload) value); }
}
