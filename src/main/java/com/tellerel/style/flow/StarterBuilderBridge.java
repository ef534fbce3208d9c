/*
 * First step of MachineStarter.start. JMata passes a JMBuilder to accept, which sends it with the
 * stored Context to attachBuilder, and attachBuilder then registers the state definitions.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class StarterBuilderBridge implements JMConsumer {
    private final Context context;

    private StarterBuilderBridge(Context context) {
        this.context = context;
    }

    public static JMConsumer of(Context context) {
        return new StarterBuilderBridge(context);
    }

    @Override
    public void accept(Object obj) {
        MachineStarter.attachBuilder(this.context, (JMBuilder) obj);
    }
}
