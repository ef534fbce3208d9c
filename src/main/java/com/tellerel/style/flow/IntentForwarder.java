package com.tellerel.style.flow;

import android.content.Intent;

import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * Casts the value to an Android Intent for NotificationState.handleNotification. Other types throw
 * ClassCastException.
 */
final class IntentForwarder implements JMConsumer {

    private final FlowWiring.NotificationState target;
    private IntentForwarder(FlowWiring.NotificationState target) { this.target = target; }
    public static JMConsumer create(FlowWiring.NotificationState target) { return new IntentForwarder(target); }

    @Override
    public void accept(Object value) { target.handleNotification((Intent) value); }
}
