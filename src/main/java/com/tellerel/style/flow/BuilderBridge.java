package com.tellerel.style.flow;

import android.content.Context;

import java.lang.invoke.LambdaForm$Hidden;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * Hands the JMBuilder passed by the framework to StateMachineHost.attachBuilder, together with the
 * stored Context.
 */
final class BuilderBridge implements JMConsumer {
    private final Context context;

    private BuilderBridge(Context context) {
        this.context = context;
    }

    public static JMConsumer of(Context context) {
        return new BuilderBridge(context);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        // obj must be a JMBuilder; any other type throws ClassCastException.
        StateMachineHost.attachBuilder(this.context, (JMBuilder) obj);
    }
}
