/*
 * Delivers the HomeAdapter input of MachineStarter's start state to onAdapterReady. That method
 * keeps the adapter for later states and answers with ALREADY_LOGIN or NOT_LOGIN.
 */
package com.tellerel.style.flow;

import com.tellerel.style.adapter.HomeAdapter;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class HomeAdapterBridge implements JMConsumer {
    private final MachineStarter.HomeAdapterState target;

    private HomeAdapterBridge(MachineStarter.HomeAdapterState homeAdapterState) {
        this.target = homeAdapterState;
    }

    public static JMConsumer of(MachineStarter.HomeAdapterState homeAdapterState) {
        return new HomeAdapterBridge(homeAdapterState);
    }

    @Override
    public void accept(Object obj) {
        this.target.onAdapterReady((HomeAdapter) obj);
    }
}
