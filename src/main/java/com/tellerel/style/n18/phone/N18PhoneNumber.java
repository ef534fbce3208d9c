/*
 * Wraps the libphonenumber PhoneNumberUtil singleton for three tasks: getting the dialing prefix
 * of region CN, formatting a number in international form, and checking that a number is valid for
 * a region. Both number methods pass their second argument as the default region for parsing, so
 * it must be a region code such as "KR" and not a dialing prefix. Parse failures are printed and
 * swallowed, never thrown.
 */
package com.tellerel.style.n18.phone;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class N18PhoneNumber {

    /**
     * For region CN this gives "+86", with the plus sign added by hand.
     */
    public static String getCountryCode() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        int countryCode = phoneNumberUtil.getCountryCodeForRegion("CN");
        return "+"+String.valueOf(countryCode);
    }

    /**
     * Returns "" when either argument is empty, and the original input unchanged if parsing fails.
     * Otherwise it returns the RFC 3966 form without its "tel:" prefix, so "tel:+82-10-1234-5678"
     * becomes "+82-10-1234-5678".
     */
    public static String getInternationalPhoneNumber(String strOrigianlPhoneNo, String strDefaultCountryCode) {
        String strInternationalPhoneNo = "";

        if (!TextUtils.isEmpty(strOrigianlPhoneNo) && !TextUtils.isEmpty(strDefaultCountryCode)) {
            strInternationalPhoneNo = strOrigianlPhoneNo;

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = phoneNumberUtil.parse(strOrigianlPhoneNo, strDefaultCountryCode);

                strInternationalPhoneNo = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.RFC3966);
                strInternationalPhoneNo = strInternationalPhoneNo.replace("tel:", "");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        return strInternationalPhoneNo;
    }

    /**
     * Returns false for empty arguments or a parse failure. Otherwise it returns true only if the
     * parsed number is valid for that same region, so a well-formed number from another region
     * still gives false.
     */
    public static boolean isValidPhoneNumber(String strOrigianlPhoneNo, String strDefaultCountryCode) {
        boolean bResult     = false;

        if (!TextUtils.isEmpty(strOrigianlPhoneNo) && !TextUtils.isEmpty(strDefaultCountryCode)) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = phoneNumberUtil.parse(strOrigianlPhoneNo, strDefaultCountryCode);

                bResult = phoneNumberUtil.isValidNumberForRegion(phoneNumber, strDefaultCountryCode);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        return bResult;
    }

}
