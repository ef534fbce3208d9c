// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata;

import kr.co.plasticcity.jmata.function.JMConsumer;
import kr.co.plasticcity.jmata.function.JMFunction;
import kr.co.plasticcity.jmata.function.JMSupplier;
import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * Defines one machine. States are only tags (classes); the actions given for them run on the
 * machine's worker thread.
 */
public interface JMBuilder {

    /**
     * Defines the machine, replacing a machine already running under the same tag.
     */
    void ifPresentThenReplaceWithThis(JMConsumer<StartStateDefiner> definer);

    interface StartStateDefiner {
        StateBuilder defineStartState(Class<?> state);
    }

    interface MachineBuilder {
        StateBuilder defineState(Class<?> state);

        /**
         * Starts the worker thread, which first runs the start state's enter action.
         */
        void buildAndRun();
    }

    interface StateBuilder {
        StateBuilder whenEnter(JMVoidConsumer work);

        StateBuilder whenEnter(JMSupplier<?> work);

        /**
         * Runs on leaving the state by an input whose rule has no doThis.
         */
        StateBuilder whenExit(JMVoidConsumer work);

        <S> WhenEnter<S> whenEnterFrom(Class<S> signal);

        <S extends Enum<S>> WhenEnter<S> whenEnterFrom(Enum<S> signal);

        <S> WhenInput<S> whenInput(Class<S> signal);

        <S extends Enum<S>> WhenInput<S> whenInput(Enum<S> signal);

        WhenInput<String> whenInput(String signal);

        MachineBuilder apply();
    }

    interface WhenEnter<S> {
        StateBuilder doThis(JMConsumer<S> work);

        StateBuilder doThis(JMFunction<S, ?> work);
    }

    interface WhenInput<S> extends SwitchTo {
        /**
         * Runs as the transition's exit work, in place of the state's whenExit.
         */
        SwitchTo doThis(JMConsumer<S> work);
    }

    interface SwitchTo {
        StateBuilder switchTo(Class<?> state);

        StateBuilder switchToSelf();
    }
}
