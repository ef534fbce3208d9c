/*
 * Coupon data that is written to and read from a Parcel field by field, with deprecated helpers
 * that price a cart. getCouponDiscountedPrice returns what is left to pay after a fixed or
 * percentage discount. A percentage discount is capped by maximumDiscountPrice, and the amount
 * left to pay never drops below MIN_SALE_PRICE once a discount applies.
 * getCouponDiscountPriceSimple returns only the discount amount. The private getters return the
 * int fields as they are, except getDiscountRate, which turns a whole percent into a fraction.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {

    /**
     * 할인유형 - 고정값
     */
    public static final String DISCOUONT_TYPE_FIXED = "FIXED";
    /**
     * 할인유형 - % 비율
     */
    public static final String DISCOUONT_TYPE_PROPORTION = "PROPORTION";

    /**
     * 온라인에서 최소 구매금액
     */
    public static final int MIN_SALE_PRICE = 100;

    /**
     * 쿠폰 적용처 일부
     */
    public static final String APPLICABLE_SCOPE_MERCHANT = "MERCHANT";

    /**
     * 쿠폰 적용처 전체
     */
    public static final String APPLICABLE_SCOPE_WHOLE = "WHOLE";

    /**
     * 쿠폰 적용처 매장
     */
    public static final String APPLICABLE_SCOPE_STREET = "STREET";
    /**
     * 쿠폰 적용처 없음
     */
    public static final String APPLICABLE_SCOPE_NONE = null;

    /**
     * PK
     */
    public String couponId;

    /**
     * 인증코드
     */
    public String authCode;

    /**
     * 쿠폰명
     */
    public String couponName;

    /**
     * 할인유형 (고정금액, 퍼센트)
     */
    public String discountType;

    /**
     * 몰ID
     */
    public String merchantId;

    /**
     * 고정금액일경우 할인되는 금액
     */
    public int discountPrice;

    /**
     * 퍼센트 일때 할인되는 비율
     */
    public int discountRate;

    /**
     * 최대 할인 금액 ( 쿠폰의 종류가 퍼션트 할인일경우 해당 값을 참조하여 최대한의 할인액을 생성하며 쿠폰의 종류가 고정금액 일경우에는 -1 으로 넘어 온다)
     */
    public int maximumDiscountPrice;

    /**
     * 적용 가능 최소갑액 (쿠폰의 최소적용금액 조건) <- 쿠폰의 종류 고정금액 퍼센트 상관없이 이 값을 가지고 있다.
     */
    public int validMinimumPrice;

    /**
     * 사용 제한 횟수 (개인별 쿠폰 사용횟수 제한)
     */
    public int validUseCount;

    /**
     * 쿠폰 사용시작일
     */
    public String validStartDate;

    /**
     * 쿠폰 사용 종료일
     */
    public String validEndDate;

    /**
     * 쿠폰 노출 여부
     */
    public String displayYn;

    /**
     * 쿠폰 삭제 여부 Y:삭제,N:미삭제
     */
    public String deleteYn;

    /**
     * 쿠폰발매일
     */
    public String createdDate;

    /**
     * 쿠폰 notice y 사용가능 쿠폰, n 사용가능 쿠폰으로 변경 (앱에서만) Android Only
     */
    public boolean deadline;

    /**
     * 쿠폰의 추가설명
     */
    public String additionalCondition;

    /**
     * 쿠폰 설명
     */
    public String description;

    /**
     * Passed through the Parcel like the other fields; the EXTRACONDITION_* constants below name
     * string values for it.
     */
    public String extraCondition;

    /**
     * 쿠폰 사용 가능여부 Android Only
     */
    public boolean available;

    /**
     * 다운받을 수 있는 쿠폰 인지 Android Only
     */
    public String downloadable;

    /**
     * Compared with the APPLICABLE_SCOPE_* strings; APPLICABLE_SCOPE_NONE is null, so an unset
     * field equals it.
     */
    public String applicableScope;

    /**
     * Reads fields in exactly the order writeToParcel writes them, and booleans travel as one byte
     * where non-zero means true. A new field must be added at the same position in both methods.
     */
    protected Coupon(Parcel in) {
        couponId = in.readString();
        authCode = in.readString();
        couponName = in.readString();
        discountType = in.readString();
        merchantId = in.readString();
        discountPrice = in.readInt();
        discountRate = in.readInt();
        maximumDiscountPrice = in.readInt();
        validMinimumPrice = in.readInt();
        validUseCount = in.readInt();
        validStartDate = in.readString();
        validEndDate = in.readString();
        displayYn = in.readString();
        deleteYn = in.readString();
        createdDate = in.readString();
        deadline = in.readByte() != 0;
        additionalCondition = in.readString();
        description = in.readString();
        extraCondition = in.readString();
        available = in.readByte() != 0;
        downloadable = in.readString();
        applicableScope = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(authCode);
        dest.writeString(couponName);
        dest.writeString(discountType);
        dest.writeString(merchantId);
        dest.writeInt(discountPrice);
        dest.writeInt(discountRate);
        dest.writeInt(maximumDiscountPrice);
        dest.writeInt(validMinimumPrice);
        dest.writeInt(validUseCount);
        dest.writeString(validStartDate);
        dest.writeString(validEndDate);
        dest.writeString(displayYn);
        dest.writeString(deleteYn);
        dest.writeString(createdDate);
        dest.writeByte((byte) (deadline ? 1 : 0));
        dest.writeString(additionalCondition);
        dest.writeString(description);
        dest.writeString(extraCondition);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeString(downloadable);
        dest.writeString(applicableScope);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final String EXTRACONDITION_FIRST_PURCHASE = "FIRST_PURCHASE_ONLY";
    public static final String EXTRACONDITION_RECOMMENDER_ONLY = "RECOMMENDER_ONLY";
    public static final String EXTRACONDITION_RECOMMENDEE_ONLY = "RECOMMENDEE_ONLY";


    /**
     * Required by Parcelable; rebuilds a Coupon through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Creator<Coupon>() {

        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    /**
     * @param scartTotalPrice ShoppingCart
     */
    @Deprecated
    public int getCouponDiscountedPrice(int scartTotalPrice) {

        // 온라인 결제의 최소금액
        int MIN_COUPON_PRICE = MIN_SALE_PRICE;

        // No discount applies when the total is zero or less, or not above validMinimumPrice: a
        // total of 10000 with a minimum of 10000 returns 10000.
        if (scartTotalPrice <= 0 || scartTotalPrice <= getValideMinimumPrice()) {
            return scartTotalPrice;
        }

        // 고정 할인
        int discountPrice = getDiscountPrice();
        // A positive fixed price wins over any rate. A total of 10000 with 3000 off gives 7000,
        // while 12000 off would give -2000, so 100 is returned instead.
        if (discountPrice > 0) {
            discountPrice = scartTotalPrice - discountPrice;
            return discountPrice <= 0 ? MIN_COUPON_PRICE : discountPrice;
        }

        // 비례 할인
        float discountRate = getDiscountRate();
        if (discountRate > 0) {
            // The cast truncates toward zero: 15% of 999 is 149.85, so 149 comes off.
            int payDiscount = (int) (discountRate * scartTotalPrice);
            int maxPrice = getMaximumDiscountPrice();
            // A negative maximum, such as -1 for fixed coupons, means no cap, and a maximum of 0
            // removes the discount. For example, 15% of 20000 is 3000, and a cap of 2000 leaves
            // 18000 to pay.
            if (maxPrice >= 0) {
                payDiscount = payDiscount > maxPrice ? maxPrice : payDiscount;
            }
            payDiscount = scartTotalPrice - payDiscount;
            return payDiscount <= 0 ? MIN_COUPON_PRICE : payDiscount;
        }

        // Reached when neither the fixed price nor the rate is positive, so the total comes back
        // unchanged.
        return scartTotalPrice;
    }

    /**
     * Returns the discount itself, not the remaining price, and ignores validMinimumPrice and
     * maximumDiscountPrice: a fixed 3000 on a total of 1000 still returns 3000.
     */
    @Deprecated
    public int getCouponDiscountPriceSimple(int scartTotalPrice) {
        if (scartTotalPrice <= 0) {
            return 0;
        }

        // 고정 할인
        int discountPrice = getDiscountPrice();
        if (discountPrice > 0) {
            return discountPrice;
        }

        // 비례 할인
        float discountRate = getDiscountRate();
        if (discountRate > 0) {
            // A total of 5000 at 10% returns 500.
            return (int) (scartTotalPrice * discountRate);
        }

        return 0;
    }

    /**
     * 고정 할인액
     */
    private int getDiscountPrice() {
        int discountPrice = 0;
        try {
            discountPrice = Integer.valueOf(this.discountPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discountPrice;
    }

    /**
     * 사용 가능 최소 구매액
     */
    private int getValideMinimumPrice() {
        int price = 0;
        try {
            price = Integer.valueOf(this.validMinimumPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 비례 할인 비율(0.0 ~ 1.0)
     */
    public float getDiscountRate() {
        float discountRate = 0.0f;
        try {
            int i = Integer.valueOf(this.discountRate);
            // Float division keeps the fraction that int division would drop: 25 becomes 0.25f,
            // and 7 becomes 0.07f instead of 0.
            discountRate = (float) i / (float) 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return discountRate;
    }

    /**
     * 최대 할인 금액
     */
    private int getMaximumDiscountPrice() {
        int maxPrice = 0;
        try {
            maxPrice = Integer.valueOf(this.maximumDiscountPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxPrice;
    }
}
