/*
 * Adapts ActivityAttachState to a JMata consumer, so the FragmentMainActivity input of
 * BubbleMachine's start state reaches onActivityReady, which keeps the activity and sends a login
 * event.
 */
package com.tellerel.style.flow;

import com.tellerel.style.activity.main.FragmentMainActivity;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class ActivityInputBridge implements JMConsumer {
    private final BubbleMachine.ActivityAttachState target;

    private ActivityInputBridge(BubbleMachine.ActivityAttachState activityAttachState) {
        this.target = activityAttachState;
    }

    public static JMConsumer of(BubbleMachine.ActivityAttachState activityAttachState) {
        return new ActivityInputBridge(activityAttachState);
    }

    @Override
    public void accept(Object obj) {
        // The cast holds because BubbleMachine registers this consumer only for
        // FragmentMainActivity inputs.
        this.target.onActivityReady((FragmentMainActivity) obj);
    }
}
