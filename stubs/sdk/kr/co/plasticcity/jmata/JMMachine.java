// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.plasticcity.jmata.function.JMConsumer;
import kr.co.plasticcity.jmata.function.JMFunction;
import kr.co.plasticcity.jmata.function.JMSupplier;
import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * One machine: the states its builder defined, and the worker thread that processes its inputs.
 * An input is matched first by value (enum constant, String) and then by its class; an input with
 * no rule in the current state is dropped.
 */
final class JMMachine implements JMBuilder, JMBuilder.StartStateDefiner, JMBuilder.MachineBuilder {

    /**
     * First item of every queue: enters the start state.
     */
    private static final Object START = new Object();

    private final Object tag;
    private final Map<Class<?>, State> states = new HashMap<>();
    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private final Thread worker;
    private volatile boolean running = true;
    private Class<?> startState;
    private State current;

    JMMachine(Object tag) {
        this.tag = tag;
        this.worker = new Thread(this::work, "JMata " + tag);
    }

    @Override
    public void ifPresentThenReplaceWithThis(JMConsumer<StartStateDefiner> definer) {
        definer.accept(this);
    }

    @Override
    public StateBuilder defineStartState(Class<?> state) {
        startState = state;
        return defineState(state);
    }

    @Override
    public StateBuilder defineState(Class<?> state) {
        State built = new State(state);
        states.put(state, built);
        return built;
    }

    @Override
    public void buildAndRun() {
        queue.add(START);
        JMata.register(tag, this);
        worker.setDaemon(true);
        worker.start();
    }

    void input(Object signal) {
        queue.add(signal);
    }

    void terminate() {
        running = false;
        queue.clear();
        if (Thread.currentThread() != worker) {
            worker.interrupt();
        }
    }

    private void work() {
        try {
            while (running) {
                Object signal = queue.take();
                try {
                    // A value returned by an enter action is the next input, ahead of the queue.
                    while (signal != null && running) {
                        signal = step(signal);
                    }
                } catch (RuntimeException e) {
                    JMata.error(tag, e);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Processes one input and returns what the entered state's action gave back, or null.
     */
    private Object step(Object signal) {
        if (signal == START) {
            current = states.get(startState);
            return run(current.enter, null);
        }
        State.Rule<?> rule = find(current.rules, signal);
        if (rule == null) {
            return null;
        }
        run(rule.work != null ? rule.work : current.exit, signal);
        if (!running) {
            return null;
        }
        JMata.debug(tag + ": " + current.type.getSimpleName() + " -> " + rule.target.getSimpleName()
                + " by " + signal);
        current = states.get(rule.target);
        Object enter = find(current.enterFrom, signal);
        return run(enter != null ? enter : current.enter, signal);
    }

    private static <V> V find(Map<Object, V> map, Object signal) {
        V value = map.get(signal);
        return value != null ? value : map.get(signal.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Object run(Object work, Object signal) {
        if (work instanceof JMFunction) {
            return ((JMFunction<Object, ?>) work).apply(signal);
        } else if (work instanceof JMSupplier) {
            return ((JMSupplier<?>) work).get();
        } else if (work instanceof JMConsumer) {
            ((JMConsumer<Object>) work).accept(signal);
        } else if (work instanceof JMVoidConsumer) {
            ((JMVoidConsumer) work).accept();
        }
        return null;
    }

    private final class State implements StateBuilder {
        private final Class<?> type;
        private final Map<Object, Rule<?>> rules = new HashMap<>();
        private final Map<Object, Object> enterFrom = new HashMap<>();
        private Object enter;
        private JMVoidConsumer exit;

        State(Class<?> type) {
            this.type = type;
        }

        @Override
        public StateBuilder whenEnter(JMVoidConsumer work) {
            enter = work;
            return this;
        }

        @Override
        public StateBuilder whenEnter(JMSupplier<?> work) {
            enter = work;
            return this;
        }

        @Override
        public StateBuilder whenExit(JMVoidConsumer work) {
            exit = work;
            return this;
        }

        @Override
        public <S> WhenEnter<S> whenEnterFrom(Class<S> signal) {
            return enterFrom(signal);
        }

        @Override
        public <S extends Enum<S>> WhenEnter<S> whenEnterFrom(Enum<S> signal) {
            return enterFrom(signal);
        }

        @Override
        public <S> WhenInput<S> whenInput(Class<S> signal) {
            return rule(signal);
        }

        @Override
        public <S extends Enum<S>> WhenInput<S> whenInput(Enum<S> signal) {
            return rule(signal);
        }

        @Override
        public WhenInput<String> whenInput(String signal) {
            return rule(signal);
        }

        @Override
        public MachineBuilder apply() {
            return JMMachine.this;
        }

        private <S> WhenEnter<S> enterFrom(Object signal) {
            return new WhenEnter<S>() {
                @Override
                public StateBuilder doThis(JMConsumer<S> work) {
                    enterFrom.put(signal, work);
                    return State.this;
                }

                @Override
                public StateBuilder doThis(JMFunction<S, ?> work) {
                    enterFrom.put(signal, work);
                    return State.this;
                }
            };
        }

        private <S> WhenInput<S> rule(Object signal) {
            Rule<S> rule = new Rule<>();
            rules.put(signal, rule);
            return rule;
        }

        private final class Rule<S> implements WhenInput<S> {
            private JMConsumer<S> work;
            private Class<?> target;

            @Override
            public SwitchTo doThis(JMConsumer<S> work) {
                this.work = work;
                return this;
            }

            @Override
            public StateBuilder switchTo(Class<?> state) {
                target = state;
                return State.this;
            }

            @Override
            public StateBuilder switchToSelf() {
                return switchTo(type);
            }
        }
    }
}
