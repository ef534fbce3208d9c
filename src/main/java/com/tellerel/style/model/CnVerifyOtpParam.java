/*
 * Carries an mdn value and a verification code together as two public fields.
 */
package com.tellerel.style.model;

public class CnVerifyOtpParam {
    public String mdn;
    public String verificationCode;

    public CnVerifyOtpParam(String mdn, String verificationCode) {
        this.mdn = mdn;
        this.verificationCode = verificationCode;
    }
}
