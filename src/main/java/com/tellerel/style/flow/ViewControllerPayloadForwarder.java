/*
 * Exposes ViewController.handlePayload as a JMConsumer. Every accepted value is cast to
 * FlowWiring.Payload first, so a value of another type throws ClassCastException before the
 * handler runs.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewControllerPayloadForwarder implements JMConsumer {
    private final FlowWiring.ViewController target;
    private ViewControllerPayloadForwarder(FlowWiring.ViewController target) { this.target = target; }
    public static JMConsumer create(FlowWiring.ViewController target) { return new ViewControllerPayloadForwarder(target); }

    @Override
    public void accept(Object value) { target.handlePayload((FlowWiring.Payload) value); }
}
