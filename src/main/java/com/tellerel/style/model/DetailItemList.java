/*
 * One name and value pair that travels through a Parcel as two strings. writeToParcel writes name
 * then value, and the Parcel constructor reads them in that order. CREATOR rebuilds instances
 * through that constructor, while the empty public constructor leaves both fields null.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailItemList implements Parcelable{
	public String name;
	public String value;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
	}
    
    public DetailItemList() {
    }
    
    protected DetailItemList(Parcel in) {
        name = in.readString();
        value = in.readString();
    }
	
    public static final Parcelable.Creator<DetailItemList> CREATOR = new Parcelable.Creator<DetailItemList>() {
        public DetailItemList createFromParcel(Parcel in) {
            return new DetailItemList(in);
        }
        
        public DetailItemList[] newArray(int size) {
            return new DetailItemList[size];
        }
    };

}
