/*
 * Carries one shipping address as a Parcelable: address lines, recipient, phone, ids, dates,
 * country and zip code as strings, plus a type, a checked flag and a phoneState integer.
 * writeToParcel and the Parcel constructor move these fields in the same fixed order, with
 * booleans sent as single bytes.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShippingAddress implements Parcelable {
    /**
     * Named values for phoneState; the field is a plain int, and nothing in this class limits it
     * to these three.
     */
    public static final int PHONE_NONE = 0;
    public static final int PHONE_INPUT = 1;
    public static final int PHONE_DONE = 2;

    public String recentYn;
    public String address1;
    public String address2;
    public String address3;
    public String recipient;
    public String addressId;
    public String userId;
    public String phone;
    public String createdDate;
    public String updatedDate;
    public String country;
    public String zipCode;
    public boolean specialAreaYn;
    public int type;
    public boolean isChecked;

    public int phoneState;

    public ShippingAddress(){

    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field shifts and takes
     * another field's value.
     */
    protected ShippingAddress(Parcel in) {
        recentYn = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        recipient = in.readString();
        addressId = in.readString();
        userId = in.readString();
        phone = in.readString();
        createdDate = in.readString();
        updatedDate = in.readString();
        country = in.readString();
        zipCode = in.readString();
        // Booleans travel as bytes: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        specialAreaYn = in.readByte() != 0;
        type = in.readInt();
        isChecked = in.readByte() != 0;
        phoneState = in.readInt();
    }

    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel in) {
            return new ShippingAddress(in);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recentYn);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(recipient);
        dest.writeString(addressId);
        dest.writeString(userId);
        dest.writeString(phone);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        dest.writeString(country);
        dest.writeString(zipCode);
        dest.writeByte((byte) (specialAreaYn ? 1 : 0));
        dest.writeInt(type);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(phoneState);
    }
}
