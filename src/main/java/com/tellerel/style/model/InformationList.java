/*
 * Names a group of DetailItemList entries and passes it between components as a Parcel. It writes
 * the name and then the typed list, and reads them back in that order.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InformationList implements Parcelable {
    public String name;
    public List<DetailItemList> value = new ArrayList<>();

    public InformationList() {
    }

    protected InformationList(Parcel in) {
        name = in.readString();
        // Starts from a fresh list because readTypedList fills the list passed to it, building
        // each element with DetailItemList.CREATOR.
        value = new ArrayList<DetailItemList>();
        in.readTypedList(value, DetailItemList.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(value);
    }

    public static final Creator<InformationList> CREATOR = new Creator<InformationList>() {
        @Override
        public InformationList createFromParcel(Parcel in) {
            return new InformationList(in);
        }

        @Override
        public InformationList[] newArray(int size) {
            return new InformationList[size];
        }
    };
}
