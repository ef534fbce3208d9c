/*
 * Lets a ViewController receive error callbacks as a JMConsumer. accept casts the value to
 * FlowWiring.ErrorEvent and calls handleError, and other types throw ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ViewControllerErrorForwarder implements JMConsumer {
    private final FlowWiring.ViewController target;
    private ViewControllerErrorForwarder(FlowWiring.ViewController target) { this.target = target; }
    public static JMConsumer create(FlowWiring.ViewController target) { return new ViewControllerErrorForwarder(target); }

    @Override
    public void accept(Object value) { target.handleError((FlowWiring.ErrorEvent) value); }
}
