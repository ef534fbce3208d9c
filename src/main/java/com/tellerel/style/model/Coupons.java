/*
 * Wraps a list of Coupon objects that starts empty, not null.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class Coupons {
    public List<Coupon> coupons = new ArrayList<>();

    public Coupons() {
    }
}
