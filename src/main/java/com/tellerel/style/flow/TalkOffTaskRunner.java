/*
 * Wraps TalkMachine.TalkOffState.applyTalkOff as a Runnable, the form that Handler.post and
 * postDelayed take; run only calls that method.
 */
package com.tellerel.style.flow;

final class TalkOffTaskRunner implements Runnable {
    private final TalkMachine.TalkOffState target;

    private TalkOffTaskRunner(TalkMachine.TalkOffState talkOffState) {
        this.target = talkOffState;
    }

    public static Runnable of(TalkMachine.TalkOffState talkOffState) {
        return new TalkOffTaskRunner(talkOffState);
    }

    @Override
    public void run() {
        this.target.applyTalkOff();
    }
}
