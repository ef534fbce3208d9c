/*
 * Passes strings unchanged to Base64Util for encoding and decoding.
 */
package com.cysanix.util;

public class Base64Utils {

    public static String encode(final String input){
        return Base64Util.encode(input);
    }

    public static String decode(final String input){
        return Base64Util.decode(input);
    }
}
