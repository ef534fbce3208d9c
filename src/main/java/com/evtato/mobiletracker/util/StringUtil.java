/*
 * String helpers that treat null like an empty string for tests and conversion.
 */
package com.evtato.mobiletracker.util;

public class StringUtil {
	/**
	 * String이 null 혹은 빈값인지 확인한다.
	 */
	public static boolean isNullOrEmpty(String value) {
		return (value == null || value.equals(""));
	}
	
	public static String nullToEmpty(String src) {
		return src == null ? "" : src;
	}
}
