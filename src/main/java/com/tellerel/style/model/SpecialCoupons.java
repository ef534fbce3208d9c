/*
 * Holds coupons sorted into four lists named by scope, all, whole, merchant and street, each
 * starting empty rather than null.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class SpecialCoupons {
    public ArrayList<Coupon> allScopeCoupons = new ArrayList<>();

    public ArrayList<Coupon> wholeScopeCoupons = new ArrayList<>();
    public ArrayList<Coupon> merchantScopeCoupons = new ArrayList<>();
    public ArrayList<Coupon> streetScopeCoupons = new ArrayList<>();

}
