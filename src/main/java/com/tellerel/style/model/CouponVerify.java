/*
 * Verification reply: a success string, a message and the verified coupon.
 */
package com.tellerel.style.model;

public class CouponVerify {

    public String success;
    public String message;
    public Coupon coupon;

}
