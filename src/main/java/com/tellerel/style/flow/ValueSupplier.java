/*
 * Adapts a GnbStateChecker to a jmata supplier: each get call asks the checker again through
 * checkState and returns its result unchanged.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

/**
 * Nothing is cached, so every get reflects the current state.
 */
final class ValueSupplier implements JMSupplier {

    private final GnbStateMachine.GnbStateChecker source;

    private ValueSupplier(GnbStateMachine.GnbStateChecker source) {
        this.source = source;
    }

    public static JMSupplier wrap(GnbStateMachine.GnbStateChecker source) {
        return new ValueSupplier(source);
    }

    @Override
    public Object get() {
        return source.checkState();
    }
}
