/*
 * Wraps TalkMachine.TalkOnState.applyTalkOn as a Runnable so it can be posted to a Handler; run
 * only calls that method.
 */
package com.tellerel.style.flow;

final class TalkOnTaskRunner implements Runnable {
    private final TalkMachine.TalkOnState target;

    private TalkOnTaskRunner(TalkMachine.TalkOnState talkOnState) {
        this.target = talkOnState;
    }

    public static Runnable of(TalkMachine.TalkOnState talkOnState) {
        return new TalkOnTaskRunner(talkOnState);
    }

    @Override
    public void run() {
        this.target.applyTalkOn();
    }
}
