/*
 * Event-bus payload holding one int status for the OTP request, OTP verification, login and
 * password-change flow; receivers compare status against the public constants here.
 */
package com.tellerel.style.event;

public class CnAuthStateEvent {

    public static final int S_INIT                              = 0x0001;
    public static final int S_REQUEST_OTP                       = 0x0002;
    public static final int S_REQUEST_OTP_SUCCEED               = 0x0003;
    public static final int S_REQUEST_OTP_FAILED                = 0x0004;
    public static final int S_REQUEST_OTP_RETRY_SUCCEED         = 0x0005;
    public static final int S_REQUEST_OTP_RETRY_FAILED          = 0x0006;
    public static final int S_REQUEST_VERIFY_OTP_READY          = 0x0007;
    public static final int S_REQUEST_VERIFY_OTP_SUCCEED        = 0x0008;
    public static final int S_REQUEST_VERIFY_OTP_FAILED         = 0x0009;

    /**
     * Login results sit above the OTP steps 1 to 9: success is 0xffff (65535) and failure 0x10000
     * (65536), so they never equal a step code.
     */
    private static final int S_LOGIN_RESULT_MASK                = 0xffff;
    public static final int S_LOGIN_RESULT_SUCCEED              = S_LOGIN_RESULT_MASK;
    public static final int S_LOGIN_RESULT_FAILED               = S_LOGIN_RESULT_MASK + 1;

    /**
     * Password-change results are 0xff (255) and 0x100 (256), clear of both the OTP steps and the
     * login results.
     */
    private static final int S_CHANGE_PASS_MASK                 = 0xff;
    public static final int S_REQUEST_CHANGE_PASS_SUCCEED       = S_CHANGE_PASS_MASK;
    public static final int S_REQUEST_CHANGE_PASS_FAILED        = S_CHANGE_PASS_MASK + 1;

    public int status = S_INIT;

    public CnAuthStateEvent(int state) {
        this.status = state;
    }
}
