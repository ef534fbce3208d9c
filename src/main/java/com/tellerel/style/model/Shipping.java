/*
 * Parcelable holder of a sale's delivery company name, flattened to one string so it can be passed
 * between components.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery company of a sale (JSON sales.shipping).
 */
public class Shipping implements Parcelable {
    public String company;

    public Shipping() {
    }

    private Shipping(Parcel in) {
        company = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
    }

    /**
     * Android uses the static CREATOR to rebuild single instances and arrays from a Parcel. The
     * private constructor does the reading.
     */
    public static final Creator<Shipping> CREATOR = new Creator<Shipping>() {
        @Override
        public Shipping createFromParcel(Parcel in) {
            return new Shipping(in);
        }

        @Override
        public Shipping[] newArray(int size) {
            return new Shipping[size];
        }
    };
}
