/*
 * Checks sign-up input with regular expressions: passwords and IDs must mix letters and digits
 * within length limits, and phone numbers are checked by length.
 */
package com.tellerel.style.helper;

import android.text.TextUtils;

public class PasswordUtils {

    /**
     * Any Hangul character rejects the password at once. Otherwise it needs a digit, a Latin
     * letter and 6 to 20 characters, and must also match the allowed-character pattern: "abc123"
     * passes, "abcdef" fails.
     */
    public static boolean checkPassFormat(String pass) {
        boolean available;

        if (pass.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
            available = false;
        } else {
            String pattern = "((?=.*\\d)(?=.*[A-Za-z]).{6,20})";
            String specialPattern = "[A-Za-z0-9!@#$%^&*()-_+=\\[\\]{}|\\'\\\";:/?.><,]+";

            available = pass.matches(pattern);
            available = available && pass.matches(specialPattern);
        }

        return available;
    }

    /**
     * The second match rejects any uppercase letter. The ID then needs a digit, a lowercase letter
     * and 5 to 12 characters: "ab12c" passes, while "AB12c" and "abcde" fail.
     */
    public static boolean checkIDFormat(String id) {
        boolean available = id.matches("[0-9a-zA-Zㄱ-ㅎㅏ-ㅣ가-힝]*");

        available = available && !id.matches(".*[A-Z]+.*");

        if (available) {
            String pattern = "((?=.*\\d)(?=.*[a-z]).{5,12})";
            available = id.matches(pattern);
        }

        return available;
    }

    /**
     * Only the length is checked, so any 11-character string passes.
     */
    public static boolean checkPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && number.length() == 11;
    }
}
