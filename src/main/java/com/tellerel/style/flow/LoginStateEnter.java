/*
 * Enter action of LoginDelayState. Each entry, whether it comes from NOT_LOGIN or NO_COUPON, calls
 * delay, which schedules hiding the coupon on the adapter 500 ms later.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMVoidConsumer;

final class LoginStateEnter implements JMVoidConsumer {
    private final MachineStarter.LoginDelayState target;

    private LoginStateEnter(MachineStarter.LoginDelayState loginDelayState) {
        this.target = loginDelayState;
    }

    public static JMVoidConsumer of(MachineStarter.LoginDelayState loginDelayState) {
        return new LoginStateEnter(loginDelayState);
    }

    @Override
    public void accept() {
        this.target.delay();
    }
}
