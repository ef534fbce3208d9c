/*
 * Pairs an mdn with its verification code; the constructor just stores both.
 */
package com.tellerel.style.model;

public class VerifyMdn {
    public String mdn, verificationCode;

    public VerifyMdn(String mdn, String verificationCode) {
        this.mdn = mdn;
        this.verificationCode = verificationCode;
    }
}
