/*
 * Serves as the enter action of BubbleClearState. Each entry calls clearBubbles, which flags every
 * held coupon for the logged-in user and then empties the shared coupon map.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class BubbleClearBridge implements JMVoidConsumer {
    private final BubbleMachine.BubbleClearState target;

    private BubbleClearBridge(BubbleMachine.BubbleClearState bubbleClearState) {
        this.target = bubbleClearState;
    }

    public static JMVoidConsumer of(BubbleMachine.BubbleClearState bubbleClearState) {
        return new BubbleClearBridge(bubbleClearState);
    }

    @Override
    public void accept() {
        this.target.clearBubbles();
    }
}
