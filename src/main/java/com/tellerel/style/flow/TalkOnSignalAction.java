/*
 * Adapts TalkMachine.TalkOnState.enableTalk to JMata's no-argument JMVoidConsumer, the type that
 * whenEnter takes in BubbleMachine and MachineStarter; accept only calls that method.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class TalkOnSignalAction implements JMVoidConsumer {
    private final TalkMachine.TalkOnState target;

    private TalkOnSignalAction(TalkMachine.TalkOnState talkOnState) {
        this.target = talkOnState;
    }

    public static JMVoidConsumer of(TalkMachine.TalkOnState talkOnState) {
        return new TalkOnSignalAction(talkOnState);
    }

    @Override
    public void accept() {
        this.target.enableTalk();
    }
}
