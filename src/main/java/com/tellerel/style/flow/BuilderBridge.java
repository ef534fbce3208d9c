package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * Hands the JMBuilder passed by the framework to CouponMachine.configure, together with the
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
    public void accept(Object obj) {
        // obj must be a JMBuilder; any other type throws ClassCastException.
        CouponMachine.configure(this.context, (JMBuilder) obj);
    }
}
