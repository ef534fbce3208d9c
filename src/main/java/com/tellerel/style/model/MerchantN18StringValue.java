/*
 * Parcelable triple of strings keyed by language code, each defaulting to empty.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantN18StringValue implements Parcelable {

    /**
     * Package-private, so only classes in this package read or set them directly.
     */
    String kr = "";
    String cn = "";
    String en = "";

    public MerchantN18StringValue() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kr);
        dest.writeString(cn);
        dest.writeString(en);
    }

    public MerchantN18StringValue(Parcel in) {
        // Read order kr, cn, en mirrors writeToParcel; a null written string comes back as null
        // rather than empty.
        kr = in.readString();
        cn = in.readString();
        en = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public MerchantN18StringValue createFromParcel(Parcel p) {
            return new MerchantN18StringValue(p);
        }

        public MerchantN18StringValue[] newArray(int size) {
            return new MerchantN18StringValue[size];
        }
    };
}
