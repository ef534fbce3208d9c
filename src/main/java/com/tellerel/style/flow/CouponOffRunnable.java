/*
 * Wraps a GnbDelegate as a Runnable whose run calls that delegate's showGnb, so the call can be
 * queued like any task.
 */
package com.tellerel.style.flow;

final class CouponOffRunnable implements Runnable {

    private final GnbStateMachine.GnbDelegate target;

    private CouponOffRunnable(GnbStateMachine.GnbDelegate target) {
        this.target = target;
    }

    public static Runnable create(GnbStateMachine.GnbDelegate target) {
        return new CouponOffRunnable(target);
    }

    @Override
    public void run() {
        this.target.showGnb();
    }
}
