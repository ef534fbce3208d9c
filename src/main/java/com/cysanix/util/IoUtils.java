/*
 * Parses through PageCalculator.toInt, so null or non-numeric text gives 0.
 */
package com.cysanix.util;

public class IoUtils {

    public static int parseInt(String value) {
        return PageCalculator.toInt(value);
    }
}
