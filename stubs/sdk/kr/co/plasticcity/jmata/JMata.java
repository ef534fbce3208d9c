// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.plasticcity.jmata.function.JMConsumer;

/**
 * Runs state machines keyed by a tag. Each machine has its own worker thread, which takes the
 * inputs one at a time in the order they were sent.
 */
public class JMata {

    private static final Map<Object, JMMachine> machines = new ConcurrentHashMap<>();

    private static volatile JMConsumer<String> debugLogger;
    private static volatile JMConsumer<String> errorLogger;

    /**
     * Either logger may be null: debug lines are then dropped and errors printed.
     */
    public static void initialize(JMConsumer<String> debugLogger, JMConsumer<String> errorLogger) {
        JMata.debugLogger = debugLogger;
        JMata.errorLogger = errorLogger;
    }

    /**
     * Stops every machine; their queued inputs are dropped.
     */
    public static void release() {
        for (Object tag : machines.keySet()) {
            terminateMachine(tag);
        }
    }

    /**
     * The builder runs on the calling thread, so inputs this thread sends afterwards reach the new
     * machine.
     */
    public static void buildMachine(Object tag, JMConsumer<JMBuilder> builder) {
        builder.accept(new JMMachine(tag));
    }

    /**
     * Only queues the signal; a tag with no machine drops it.
     */
    public static <S> void inputTo(Object tag, S signal) {
        JMMachine machine = machines.get(tag);
        if (machine != null && signal != null) {
            machine.input(signal);
        }
    }

    /**
     * May be called from the machine's own thread, which then stops after the current input.
     */
    public static void terminateMachine(Object tag) {
        JMMachine machine = machines.remove(tag);
        if (machine != null) {
            machine.terminate();
        }
    }

    static void register(Object tag, JMMachine machine) {
        JMMachine replaced = machines.put(tag, machine);
        if (replaced != null) {
            replaced.terminate();
        }
    }

    static void debug(String message) {
        JMConsumer<String> logger = debugLogger;
        if (logger != null) {
            logger.accept(message);
        }
    }

    static void error(Object tag, RuntimeException e) {
        JMConsumer<String> logger = errorLogger;
        if (logger != null) {
            logger.accept(tag + ": " + e);
        } else {
            e.printStackTrace();
        }
    }
}
