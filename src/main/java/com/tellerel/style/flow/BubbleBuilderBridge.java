/*
 * Carries the Context from BubbleMachine.start into JMata's builder callback. It passes the
 * JMBuilder it receives, with that Context, to attachBuilder, which then arranges for the states
 * to be defined.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class BubbleBuilderBridge implements JMConsumer {
    private final Context context;

    private BubbleBuilderBridge(Context context) {
        this.context = context;
    }

    public static JMConsumer of(Context context) {
        return new BubbleBuilderBridge(context);
    }

    @Override
    public void accept(Object obj) {
        BubbleMachine.attachBuilder(this.context, (JMBuilder) obj);
    }
}
