/*
 * Serves as the enter action of BubbleDismissState. Each entry calls scheduleDismiss, which posts
 * the bubble playback to the main looper rather than running it inline.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class BubbleEnterBridge implements JMVoidConsumer {
    private final BubbleMachine.BubbleDismissState target;

    private BubbleEnterBridge(BubbleMachine.BubbleDismissState bubbleDismissState) {
        this.target = bubbleDismissState;
    }

    public static JMVoidConsumer of(BubbleMachine.BubbleDismissState bubbleDismissState) {
        return new BubbleEnterBridge(bubbleDismissState);
    }

    @Override
    public void accept() {
        this.target.scheduleDismiss();
    }
}
