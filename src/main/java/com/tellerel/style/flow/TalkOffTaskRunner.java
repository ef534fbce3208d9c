package com.tellerel.style.flow;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable form of TalkOffState.applyTalkOff. Each run calls it once on the stored target.
 */
final class TalkOffTaskRunner implements Runnable {
    private final TalkMachine.TalkOffState target;

    private TalkOffTaskRunner(TalkMachine.TalkOffState talkOffState) {
        this.target = talkOffState;
    }

    public static Runnable of(TalkMachine.TalkOffState talkOffState) {
        return new TalkOffTaskRunner(talkOffState);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.target.applyTalkOff();
    }
}
