package com.tellerel.style.flow;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable form of TalkOnState.applyTalkOn. Each run calls it once on the stored target.
 */
final class TalkOnTaskRunner implements Runnable {
    private final TalkMachine.TalkOnState target;

    private TalkOnTaskRunner(TalkMachine.TalkOnState talkOnState) {
        this.target = talkOnState;
    }

    public static Runnable of(TalkMachine.TalkOnState talkOnState) {
        return new TalkOnTaskRunner(talkOnState);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.target.applyTalkOn();
    }
}
