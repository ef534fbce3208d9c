/*
 * Runnable that LoginDelayState.delay posts to the main looper after 500 ms. It calls hideLoading,
 * which sets the adapter's showCoupon to false.
 */
package com.tellerel.style.flow;

final class LoginDelayRunner implements Runnable {
    private final MachineStarter.LoginDelayState target;

    private LoginDelayRunner(MachineStarter.LoginDelayState loginDelayState) {
        this.target = loginDelayState;
    }

    public static Runnable of(MachineStarter.LoginDelayState loginDelayState) {
        return new LoginDelayRunner(loginDelayState);
    }

    @Override
    public void run() {
        this.target.hideLoading();
    }
}
