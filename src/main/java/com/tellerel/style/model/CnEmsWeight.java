/*
 * A weight and price pair that can travel through a Parcel; the copy constructor copies both
 * fields. writeToParcel writes weight then price, and the Parcel constructor must read them in
 * that same order. CREATOR rebuilds instances through that constructor.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CnEmsWeight implements Parcelable {

	public double weight;
	public int price;

	public CnEmsWeight(){}
	
	public CnEmsWeight(CnEmsWeight clone) {
		this.weight = clone.weight;
		this.price = clone.price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.weight);
		dest.writeInt(this.price);
	}

	protected CnEmsWeight(Parcel in) {
		this.weight = in.readDouble();
		this.price = in.readInt();
	}

	public static final Parcelable.Creator<CnEmsWeight> CREATOR = new Parcelable.Creator<CnEmsWeight>() {
		public CnEmsWeight createFromParcel(Parcel source) {
			return new CnEmsWeight(source);
		}

		public CnEmsWeight[] newArray(int size) {
			return new CnEmsWeight[size];
		}
	};
}
