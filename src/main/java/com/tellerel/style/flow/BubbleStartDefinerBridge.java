/*
 * Second step in building BubbleMachine. attachBuilder gives this consumer to the builder, and the
 * StartStateDefiner it receives goes, with the stored Context, to defineStates.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class BubbleStartDefinerBridge implements JMConsumer {
    private final Context context;

    private BubbleStartDefinerBridge(Context context) {
        this.context = context;
    }

    public static JMConsumer of(Context context) {
        return new BubbleStartDefinerBridge(context);
    }

    @Override
    public void accept(Object obj) {
        BubbleMachine.defineStates(this.context, (JMBuilder.StartStateDefiner) obj);
    }
}
