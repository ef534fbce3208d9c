/*
 * Holds a Context and, when the launch machine is built, receives its JMBuilder and passes both to
 * FlowWiring.configureLaunchMachine, so the machine is configured with that Context.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class LaunchMachineConfigurer implements JMConsumer {

    private final Context context;

    private LaunchMachineConfigurer(Context context) {
        this.context = context;
    }

    public static JMConsumer create(Context context) {
        return new LaunchMachineConfigurer(context);
    }

    @Override
    public void accept(Object o) {
        FlowWiring.configureLaunchMachine(context, (JMBuilder) o);
    }
}
