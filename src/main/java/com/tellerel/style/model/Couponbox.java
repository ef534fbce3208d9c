/*
 * Holds coupons and recommended coupons, and both lists start empty. getAvailableCouponCount
 * counts the coupons whose available flag is set, so an empty list gives 0.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class Couponbox {
	public Couponbox() {
		coupons = new ArrayList<Coupon>();
		recommendCoupons = new ArrayList<RecommendCoupons.RecommendCoupon>();
	}
	
	public ArrayList<Coupon> coupons;
	public ArrayList<RecommendCoupons.RecommendCoupon> recommendCoupons;
	
	
	public int getAvailableCouponCount() {
		int count = 0;
		for (Coupon coupon : coupons) {
			if (coupon.available) {
				count++;
			}
		}
		return count;
	}
}
