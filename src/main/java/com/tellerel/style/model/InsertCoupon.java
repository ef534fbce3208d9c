/*
 * Holds a success flag, a message and a Coupon returned together.
 */
package com.tellerel.style.model;

public class InsertCoupon {

    public boolean success;

    public String message;

    public Coupon coupon;
}
