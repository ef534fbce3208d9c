/*
 * Checks InputValidator's static rules with sample strings, each valid case next to a change that
 * makes it fail.
 */
package com.tellerel.style.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-up and password-change rules for IDs, passwords and phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void passwordNeedsLetterAndDigitWithinSixToTwenty() {
        // abc123 passes; dropping the digits, cutting it to four characters or adding an escaped
        // non-ASCII character each fail.
        assertTrue(InputValidator.isValidPassword("abc123"));
        assertFalse(InputValidator.isValidPassword("abcdef"));
        assertFalse(InputValidator.isValidPassword("a1b2"));
        assertFalse(InputValidator.isValidPassword("abc123\uac00"));
    }

    @Test
    public void usernameAllowsHanziOnlyInTheChineseForm() {
        assertTrue(InputValidator.isValidUsername("user01", false));
        // An uppercase letter fails; the escaped leading characters pass only when the second
        // argument is true.
        assertFalse(InputValidator.isValidUsername("User01", false));
        assertFalse(InputValidator.isValidUsername("\u4e2d\u6587user", false));
        assertTrue(InputValidator.isValidUsername("\u4e2d\u6587user", true));
    }

    @Test
    public void mobileNeedsElevenDigitsAndPhoneTenOrEleven() {
        // The ten-digit number fails as a mobile number but passes as a phone number; an empty
        // string fails.
        assertTrue(InputValidator.isValidMobileNumber("13800138000"));
        assertFalse(InputValidator.isValidMobileNumber("0212345678"));
        assertTrue(InputValidator.isValidPhoneNumber("0212345678"));
        assertFalse(InputValidator.isValidPhoneNumber(""));
    }
}
