// Stand-in for the JMata state-machine library, which no registry serves.
package kr.co.plasticcity.jmata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that a state runs; a marker only.
 */
@Target(ElementType.METHOD)
public @interface StateFunc {
}
