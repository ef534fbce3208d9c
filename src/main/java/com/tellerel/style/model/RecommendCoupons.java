/*
 * Holds a list of coupons and a list of recommendation tiers. Each tier's numeric fields default
 * to 0 until they are set.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class RecommendCoupons {
  public ArrayList<Coupon> coupons = new ArrayList<>();
  public ArrayList<RecommendCoupon> recommendCoupons = new ArrayList<>();

  public static class RecommendCoupon {
    public int level;
    public int totalLevel;
    public int validMinimumPrice;
    public int discountRate;
    public int discountPrice;
    public int recommendeeCount;
    public int index;
  }
}
