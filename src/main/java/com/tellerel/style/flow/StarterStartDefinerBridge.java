/*
 * Second step in building MachineStarter. The builder passes a StartStateDefiner to accept, which
 * forwards it, with the Context from start, to defineStates, where the states and transitions are
 * declared.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class StarterStartDefinerBridge implements JMConsumer {
    private final Context context;

    private StarterStartDefinerBridge(Context context) {
        this.context = context;
    }

    public static JMConsumer of(Context context) {
        return new StarterStartDefinerBridge(context);
    }

    @Override
    public void accept(Object obj) {
        MachineStarter.defineStates(this.context, (JMBuilder.StartStateDefiner) obj);
    }
}
