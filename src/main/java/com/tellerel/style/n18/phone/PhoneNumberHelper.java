/*
 * Uses libphonenumber to give the China calling code, format a number for a region and check that
 * it is valid there. Both number methods return an empty or false result for empty input, and they
 * handle parse failures themselves instead of throwing.
 */
package com.tellerel.style.n18.phone;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberHelper {

    public static String getChinaCallingCode() {
        return "+" + String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion("CN"));
    }

    public static String formatPhoneNumber(String phoneNumber, String regionCode) {
        String result = "";

        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(regionCode)) {
            return result;
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber p = phoneNumberUtil.parse(phoneNumber, regionCode);
            // RFC3966 output has the form tel:+<country code>-<digit groups joined by dashes>;
            // removing the tel: prefix leaves the dashed international number.
            result = phoneNumberUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.RFC3966);
            result = result.replace("tel:", "");

        } catch (NumberParseException e) {
            // Fall back to the number as given
            result = phoneNumber;
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isValidPhoneNumber(String phoneNumber, String regionCode) {
        boolean result = false;

        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(regionCode)) {
            return result;
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber p = phoneNumberUtil.parse(phoneNumber, regionCode);
            // Checks validity against the region given, so a number that is valid only in another
            // region still returns false.
            result = phoneNumberUtil.isValidNumberForRegion(p, regionCode);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
