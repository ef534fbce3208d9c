/*
 * Static format checks for sign-up input; each returns true when the input is accepted. The
 * password and username checks call matches directly, so a null argument throws.
 */
package com.tellerel.style.helper;

import android.text.TextUtils;

public class InputValidator {
	/**
	 * The password must contain no character in the listed Unicode ranges, have 6–20 characters
	 * with at least one digit and one ASCII letter, and use only the listed symbols.
	 */
	public static boolean isValidPassword(String password) {
		return ((!password.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) && (password.matches("((?=.*\\d)(?=.*[A-Za-z]).{6,20})")) &&
		password.matches("[A-Za-z0-9!@#$%^&*()-_+=\\[\\]{}|\\\'\\\";:/?.><,]+")
        );
	}

	/**
	 * Accepts 5–12 lowercase letters or digits; isKorean also allows one extra Unicode range.
	 */
	public static boolean isValidUsername(String username, boolean isKorean) {
		if (isKorean) return username.matches("^[a-z0-9\\u4e00-\\u9fa5]{5,12}$");
		else return username.matches("^[a-z0-9]{5,12}$");
	}

	/**
	 * Checks the length only (exactly 11); the characters are not examined.
	 */
	public static boolean isValidMobileNumber(String mobile) {
		return !TextUtils.isEmpty(mobile) && mobile.length() == 11;
	}

	/**
	 * Accepts 10 or 11 characters.
	 */
	public static boolean isValidPhoneNumber(String mobile) {
		return !TextUtils.isEmpty(mobile) && (mobile.length() == 11 || mobile.length() == 10);
	}
}
