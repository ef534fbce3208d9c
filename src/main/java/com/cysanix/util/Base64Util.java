/*
 * Converts strings to and from Base64 using the platform DEFAULT flags and the default charset,
 * and returns null or empty input unchanged.
 */
package com.cysanix.util;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

    public static String encode(final String input){
        return !TextUtils.isEmpty(input) ? Base64.encodeToString(input.getBytes(), Base64.DEFAULT) : input;
    }

    public static String decode(final String input){
        return !TextUtils.isEmpty(input) ? new String(Base64.decode(input, Base64.DEFAULT)) : input;
    }
}
