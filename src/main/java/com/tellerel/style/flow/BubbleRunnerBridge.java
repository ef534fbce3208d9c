/*
 * Wraps BubbleDismissState.dismiss as the Runnable that scheduleDismiss posts to the main looper,
 * so playCouponBubble runs on the UI thread.
 */
package com.tellerel.style.flow;

final class BubbleRunnerBridge implements Runnable {
    private final BubbleMachine.BubbleDismissState target;

    private BubbleRunnerBridge(BubbleMachine.BubbleDismissState bubbleDismissState) {
        this.target = bubbleDismissState;
    }

    public static Runnable of(BubbleMachine.BubbleDismissState bubbleDismissState) {
        return new BubbleRunnerBridge(bubbleDismissState);
    }

    @Override
    public void run() {
        this.target.dismiss();
    }
}
