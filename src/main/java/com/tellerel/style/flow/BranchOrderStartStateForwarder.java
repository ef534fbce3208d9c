package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class BranchOrderStartStateForwarder implements JMConsumer {
    private final Context context;
    private BranchOrderStartStateForwarder(Context context) { this.context = context; }
    public static JMConsumer create(Context context) { return new BranchOrderStartStateForwarder(context); }

    @Override
    public void accept(Object value) {
        // The value must be a StartStateDefiner. It is forwarded with the creation-time Context to
        // defineLaunchStates.
        FlowWiring.defineLaunchStates(context, (JMBuilder.StartStateDefiner) value);
    }
}
