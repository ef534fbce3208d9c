/*
 * Forwards a StartStateDefiner to CouponMachine.defineStates together with the Context captured by
 * create. Each instance keeps its own Context, so a caller that needs a different Context must
 * create a new forwarder.
 */
package com.tellerel.style.flow;

import android.content.Context;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.function.JMConsumer;

final class CouponStartStateForwarder implements JMConsumer {
    private final Context context;
    private CouponStartStateForwarder(Context context) { this.context = context; }
    public static JMConsumer create(Context context) { return new CouponStartStateForwarder(context); }

    @Override
    public void accept(Object value) {
        CouponMachine.defineStates(context, (JMBuilder.StartStateDefiner) value);
    }
}
