/*
 * Adapts TalkMachine.TalkOffState.disableTalk to JMata's no-argument JMVoidConsumer, the type that
 * whenEnter takes in BubbleMachine and MachineStarter.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class SignalAction implements JMVoidConsumer {
    private final TalkMachine.TalkOffState target;

    private SignalAction(TalkMachine.TalkOffState talkOffState) {
        this.target = talkOffState;
    }

    public static JMVoidConsumer of(TalkMachine.TalkOffState talkOffState) {
        return new SignalAction(talkOffState);
    }

    @Override
    public void accept() {
        this.target.disableTalk();
    }
}
