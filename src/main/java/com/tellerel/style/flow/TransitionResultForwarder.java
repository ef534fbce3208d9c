/*
 * Forwards JMConsumer values to TransitionTarget.handleResult. Each value is cast to
 * FlowWiring.ResultEvent first, so the target only ever sees a ResultEvent or null, and other
 * types throw ClassCastException.
 */
package com.tellerel.style.flow;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class TransitionResultForwarder implements JMConsumer {
    private final FlowWiring.TransitionHost.TransitionTarget target;
    private TransitionResultForwarder(FlowWiring.TransitionHost.TransitionTarget target) { this.target = target; }
    public static JMConsumer create(FlowWiring.TransitionHost.TransitionTarget target) { return new TransitionResultForwarder(target); }

    @Override
    public void accept(Object value) { target.handleResult((FlowWiring.ResultEvent) value); }
}
