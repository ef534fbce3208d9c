/*
 * Holds one address's basic line, detail line and zip code, parceled in that order. The fields are
 * package-private, so Merchant reads them directly.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantAddress implements Parcelable {

    /**
     * The empty-string defaults apply only through the no-argument constructor; the Parcel
     * constructor keeps whatever readString returns.
     */
    String addressBasic = "";
    String addressDetail = "";
    String zipCode = "";

    public MerchantAddress() {

    }

    public MerchantAddress(Parcel in) {
        addressBasic = in.readString();
        addressDetail = in.readString();
        zipCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressBasic);
        dest.writeString(addressDetail);
        dest.writeString(zipCode);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MerchantAddress createFromParcel(Parcel in) {
            return new MerchantAddress(in);
        }

        @Override
        public MerchantAddress[] newArray(int size) {
            return new MerchantAddress[size];
        }
    };
}
