/*
 * Single shared consumer that runs when the subscribe machine enters its start state from a
 * String. It passes that String to TaskStarter, which asks the task queue for the next item.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class RequestTaskConsumer implements JMConsumer {

    private static final RequestTaskConsumer INSTANCE = new RequestTaskConsumer();

    private RequestTaskConsumer() {
    }

    public static JMConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        FlowWiring.SubscribeMachine.TaskStarter.startTask((String) o);
    }
}
