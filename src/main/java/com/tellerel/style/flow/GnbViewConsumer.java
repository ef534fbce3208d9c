/*
 * Adapts a GnbReadyState handler to a jmata consumer: each accepted object is cast to Gnb and
 * handed to onGnbReady.
 */
package com.tellerel.style.flow;

import com.tellerel.style.view.Gnb;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class GnbViewConsumer implements JMConsumer {

    private final GnbStateMachine.GnbReadyState handler;

    private GnbViewConsumer(GnbStateMachine.GnbReadyState handler) {
        this.handler = handler;
    }

    public static JMConsumer wrap(GnbStateMachine.GnbReadyState handler) {
        return new GnbViewConsumer(handler);
    }

    @Override
    public void accept(Object gnbView) {
        // Anything other than a Gnb throws ClassCastException here.
        handler.onGnbReady((Gnb) gnbView);
    }


}
