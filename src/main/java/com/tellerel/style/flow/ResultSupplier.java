/*
 * Adapts TalkMachine.TalkCountChecker.checkTalkStatus to JMata's JMSupplier, so it can be used
 * wherever a supplier is taken; get returns that call's result unchanged.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMSupplier;

final class ResultSupplier implements JMSupplier {
    private final TalkMachine.TalkCountChecker target;

    private ResultSupplier(TalkMachine.TalkCountChecker talkCountChecker) {
        this.target = talkCountChecker;
    }

    public static JMSupplier of(TalkMachine.TalkCountChecker talkCountChecker) {
        return new ResultSupplier(talkCountChecker);
    }

    @Override
    public Object get() {
        return this.target.checkTalkStatus();
    }
}
