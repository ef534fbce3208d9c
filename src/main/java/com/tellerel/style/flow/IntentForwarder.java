package com.tellerel.style.flow;

import android.content.Intent;

import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * Casts the value to an Android Intent for IntentSink.handleIntent. Other types throw
 * ClassCastException.
 */
final class IntentForwarder implements JMConsumer {

    private final FlowWiring.IntentSink target;
    private IntentForwarder(FlowWiring.IntentSink target) { this.target = target; }
    public static JMConsumer create(FlowWiring.IntentSink target) { return new IntentForwarder(target); }

    @Override
    public void accept(Object value) { target.handleIntent((Intent) value); }
}
