// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata.function;

/**
 * An enter action whose non-null result is processed at once as the machine's next input.
 */
public interface JMSupplier<R> {
    R get();
}
