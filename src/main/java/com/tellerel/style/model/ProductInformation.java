/*
 * Wraps a list of information entries so it can travel through a Parcel. The list is the only
 * state: it is written with writeTypedList and rebuilt with readTypedList, which uses each entry's
 * CREATOR.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductInformation implements Parcelable {

  public List<InformationList> informationList = new ArrayList<>();

  public ProductInformation() {
  }

  protected ProductInformation(Parcel in) {
    this.informationList = new ArrayList<>();
    // Entries are created by InformationList.CREATOR, so that class must read its own fields in
    // the order it writes them.
    in.readTypedList(this.informationList, InformationList.CREATOR);
  }

  public static final Creator<ProductInformation> CREATOR = new Creator<ProductInformation>() {
    @Override
    public ProductInformation createFromParcel(Parcel in) {
      return new ProductInformation(in);
    }

    @Override
    public ProductInformation[] newArray(int size) {
      return new ProductInformation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.informationList);
  }
}
