// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata.function;

public interface JMVoidConsumer {
    void accept();
}
