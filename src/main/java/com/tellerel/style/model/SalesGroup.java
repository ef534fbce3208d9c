/*
 * Carries one sales group between Android components as a Parcelable: ids, price totals, cancel
 * type and date as strings, a list of Sales, a PaymentInfo with its own lists of ShippingInfo and
 * CouponInfo, and a ShippingAddress. Each class writes its fields in a fixed order in
 * writeToParcel and reads them back in that same order in the Parcel constructor its CREATOR
 * calls, so a field added or moved must change both sides together. Nullable Integer fields go
 * through writeValue and readValue so that null survives the round trip.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SalesGroup implements Parcelable {
    public String salesGroupId;
    public Integer totalPaymentPrice;
    public String shippingAddressId;
    public String createdDate;
    public Integer shippingFreeCount;
    public String cancelType;
    /**
     * Starts empty, but the Parcel constructor replaces it with whatever createTypedArrayList
     * returns, which is null if a null list was written.
     */
    public List<Sales> salesList = new ArrayList<>();
    public PaymentInfo paymentInfo;
    public ShippingAddress shippingAddress;

    public SalesGroup(){

    }

    /**
     * Its only constructor is the private Parcel one, so within this file instances come only from
     * CREATOR.
     */
    public static class PaymentInfo implements Parcelable {
        public Integer totalSalesPrice;
        public Integer totalCouponPrice;
        public Integer totalShippingCharge;
        public String paymentType;
        public List<ShippingInfo> shippingInfoList = new ArrayList<>();
        public List<CouponInfo> couponInfoList = new ArrayList<>();


        private PaymentInfo(Parcel in) {
            // The three totals are read with readValue so a null written by writeValue comes back
            // as null rather than 0; the order matches writeToParcel below.
            totalSalesPrice = (Integer) in.readValue(Integer.class.getClassLoader());
            totalCouponPrice = (Integer) in.readValue(Integer.class.getClassLoader());
            totalShippingCharge = (Integer) in.readValue(Integer.class.getClassLoader());
            paymentType = in.readString();
            shippingInfoList = in.createTypedArrayList(ShippingInfo.CREATOR);
            couponInfoList = in.createTypedArrayList(CouponInfo.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(totalSalesPrice);
            dest.writeValue(totalCouponPrice);
            dest.writeValue(totalShippingCharge);
            dest.writeString(paymentType);
            dest.writeTypedList(shippingInfoList);
            dest.writeTypedList(couponInfoList);
        }

        public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
            @Override
            public PaymentInfo createFromParcel(Parcel in) {
                return new PaymentInfo(in);
            }

            @Override
            public PaymentInfo[] newArray(int size) {
                return new PaymentInfo[size];
            }
        };
    }

    public static class ShippingInfo implements Parcelable {
        public int shippingCharge;
        public String productName;

        /**
         * Starts as an empty MerchantN18StringValue, but unparceling sets it to null when null was
         * written; getMerchantName then returns an empty string, and otherwise returns the en
         * field as is, which may itself be null.
         */
        private MerchantN18StringValue merchantNames = new MerchantN18StringValue();
        public String getMerchantName(){
            return merchantNames == null ? "" : merchantNames.en;
        }

        protected ShippingInfo(Parcel in) {
            // Read first even though it is declared after the other fields, because writeToParcel
            // writes it first.
            merchantNames = in.readParcelable(MerchantN18StringValue.class.getClassLoader());
            shippingCharge = in.readInt();
            productName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(merchantNames, flags);
            dest.writeInt(shippingCharge);
            dest.writeString(productName);
        }

        public static final Creator<ShippingInfo> CREATOR = new Creator<ShippingInfo>() {
            @Override
            public ShippingInfo createFromParcel(Parcel in) {
                return new ShippingInfo(in);
            }

            @Override
            public ShippingInfo[] newArray(int size) {
                return new ShippingInfo[size];
            }
        };
    }

    public static class CouponInfo implements Parcelable {
        public String couponId;
        public String couponName;
        public Integer couponPrice;
        public String productId;

        private CouponInfo(Parcel in) {
            couponId = in.readString();
            couponName = in.readString();
            // couponPrice is nullable, hence readValue rather than readInt.
            couponPrice = (Integer) in.readValue(Integer.class.getClassLoader());
            productId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(couponId);
            dest.writeString(couponName);
            dest.writeValue(couponPrice);
            dest.writeString(productId);
        }

        public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
            @Override
            public CouponInfo createFromParcel(Parcel in) {
                return new CouponInfo(in);
            }

            @Override
            public CouponInfo[] newArray(int size) {
                return new CouponInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the private constructor below: ids and totals,
        // then the Sales list, then the two nested Parcelables.
        dest.writeString(salesGroupId);
        dest.writeValue(totalPaymentPrice);
        dest.writeString(shippingAddressId);
        dest.writeString(createdDate);
        dest.writeValue(shippingFreeCount);
        dest.writeString(cancelType);
        dest.writeTypedList(salesList);
        // writeParcelable records the class name before the data, and a null paymentInfo or
        // shippingAddress is written as a marker that readParcelable turns back into null.
        dest.writeParcelable(paymentInfo, flags);
        dest.writeParcelable(shippingAddress, flags);

    }
    private SalesGroup(Parcel in) {
        salesGroupId = in.readString();
        totalPaymentPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        shippingAddressId = in.readString();
        createdDate = in.readString();
        shippingFreeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        cancelType = in.readString();
        salesList = in.createTypedArrayList(Sales.CREATOR);
        paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        shippingAddress = in.readParcelable(ShippingAddress.class.getClassLoader());
    }

    public static final Creator<SalesGroup> CREATOR = new Creator<SalesGroup>() {
        @Override
        public SalesGroup createFromParcel(Parcel in) {
            return new SalesGroup(in);
        }

        @Override
        public SalesGroup[] newArray(int size) {
            return new SalesGroup[size];
        }
    };

}
