/*
 * Holds one page of support entries, with offset, limit and a total count kept as a string, and
 * parcels the list together with its paging values.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Supports implements Parcelable {
    public int offset, limit;
    public String totalCount;
    public List<Support> supportList = new ArrayList<>();

    public Supports() {
        super();
    }

    protected Supports(Parcel in) {
        offset = in.readInt();
        limit = in.readInt();
        totalCount = in.readString();
        // readTypedList fills an existing list, rebuilding each entry through Support.CREATOR.
        supportList = new ArrayList<>();
        in.readTypedList(supportList, Support.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeString(totalCount);
        // Written after the three paging values, matching the order in which the constructor reads
        // them.
        dest.writeTypedList(supportList);
    }

    public static final Creator<Supports> CREATOR = new Creator<Supports>() {
        @Override
        public Supports createFromParcel(Parcel in) {
            return new Supports(in);
        }

        @Override
        public Supports[] newArray(int size) {
            return new Supports[size];
        }
    };
}
