package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class MachineConfigForwarder implements JMConsumer {
    private final Context context;
    private MachineConfigForwarder(Context context) { this.context = context; }
    public static JMConsumer create(Context context) { return new MachineConfigForwarder(context); }

    @Override
    public void accept(Object value) {
        // Passes the raw builder and the stored Context to
        // SubscribeMachine.configureSubscribeMachine. The value must be a JMBuilder.
        FlowWiring.SubscribeMachine.configureSubscribeMachine(context, (JMBuilder) value);
    }
}
