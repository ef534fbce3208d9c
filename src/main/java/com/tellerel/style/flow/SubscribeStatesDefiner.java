/*
 * Holds a Context and, when given the subscribe machine's start-state definer, passes both to
 * defineSubscribeStates, so the state objects created there can use that Context.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class SubscribeStatesDefiner implements JMConsumer {

    private final Context context;

    private SubscribeStatesDefiner(Context context) {
        this.context = context;
    }

    public static JMConsumer create(Context context) {
        return new SubscribeStatesDefiner(context);
    }

    @Override
    public void accept(Object o) {
        FlowWiring.SubscribeMachine.defineSubscribeStates(context, (JMBuilder.StartStateDefiner) o);
    }
}
