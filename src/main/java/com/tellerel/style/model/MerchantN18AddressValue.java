/*
 * Parcelable set of one address per language code, each nested MerchantAddress flattened into the
 * same parcel in a fixed order.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantN18AddressValue implements Parcelable {

    public class Address {
        String addressBasic = "";
        String zipCode = "";
    }

    /**
     * Each starts as an empty address, but unparceling replaces it with whatever was written,
     * which is null when a null was written.
     */
    public MerchantAddress kr = new MerchantAddress();
    public MerchantAddress cn = new MerchantAddress();
    public MerchantAddress en = new MerchantAddress();

    public MerchantN18AddressValue() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(kr, flags);
        dest.writeParcelable(cn, flags);
        dest.writeParcelable(en, flags);
    }

    public MerchantN18AddressValue(Parcel in) {
        // Reads must follow the kr, cn, en order of writeToParcel; the class loader lets the
        // framework find MerchantAddress.
        kr = in.readParcelable(MerchantAddress.class.getClassLoader());
        cn = in.readParcelable(MerchantAddress.class.getClassLoader());
        en = in.readParcelable(MerchantAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MerchantN18AddressValue createFromParcel(Parcel p) {
            return new MerchantN18AddressValue(p);
        }

        public MerchantN18AddressValue[] newArray(int size) {
            return new MerchantN18AddressValue[size];
        }
    };
}
