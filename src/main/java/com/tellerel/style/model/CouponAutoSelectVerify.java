/*
 * Holds the outcome of a coupon check or automatic coupon selection: a success flag and message,
 * the chosen coupon's price and ids as strings, and the resulting cart and coupon. writeToParcel
 * writes the five strings first, then the cart and the coupon as nested parcelables. The Parcel
 * constructor reads them back in that same order, so both sides must change together. toString
 * shows only the success flag, the selected ids and the price, leaving out the message, cart and
 * coupon.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponAutoSelectVerify implements Parcelable {


    /**
     * 쿠폰검증 / 쿠폰자동선택 후 성공여부
     */
    public String isSuccess;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 메세지
     */
    public String message;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 쿠폰가격
     */
    public String selectedCouponPrice;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 제품 ID
     */
    public String selectedProductId;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 상품ID
     */
    public String shoppingCartItemId;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 장바구니
     */
    public ShoppingCart shoppingCart;

    /**
     * 쿠폰검증 / 쿠폰자동선택 후 선택된 쿠폰
     */
    public Coupon selectedCoupon;

    protected CouponAutoSelectVerify(Parcel in) {
        isSuccess = in.readString();
        message = in.readString();
        selectedCouponPrice = in.readString();
        selectedProductId = in.readString();
        shoppingCartItemId = in.readString();
        // Each nested read uses its own class's loader to find the type, and a null that was
        // written comes back as null.
        shoppingCart = (ShoppingCart) in.readParcelable(ShoppingCart.class.getClassLoader());
        selectedCoupon = (Coupon) in.readParcelable(Coupon.class.getClassLoader());
    }

    public static final Creator<CouponAutoSelectVerify> CREATOR = new Creator<CouponAutoSelectVerify>() {
        @Override
        public CouponAutoSelectVerify createFromParcel(Parcel in) {
            return new CouponAutoSelectVerify(in);
        }

        @Override
        public CouponAutoSelectVerify[] newArray(int size) {
            return new CouponAutoSelectVerify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(message);
        dest.writeString(selectedCouponPrice);
        dest.writeString(selectedProductId);
        dest.writeString(shoppingCartItemId);
        dest.writeParcelable(shoppingCart, flags);
        dest.writeParcelable(selectedCoupon, flags);
    }

    @Override
    public String toString() {
        return "CouponAutoSelectVerify{" +
            "isSuccess='" + isSuccess + '\'' +
            ", selectedProductId='" + selectedProductId + '\'' +
            ", selectedCouponPrice='" + selectedCouponPrice + '\'' +
            ", shoppingCartItemId='" + shoppingCartItemId + '\'' +
            '}';
    }
}
