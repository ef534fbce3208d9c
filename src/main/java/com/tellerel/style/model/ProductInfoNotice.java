/*
 * Holds the product information notice: a list of detail items, the current category and a skip
 * flag. It is passed between Android components as a Parcelable, and the Parcel constructor reads
 * the three fields back in exactly the order writeToParcel writes them.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 상품정보 고시 정보
 */

public class ProductInfoNotice implements Parcelable {
  public List<DetailItemList> detailItemList = new ArrayList<>();
  public String currentCategory;
  public boolean isSkipNotify;

  public ProductInfoNotice() { }

  protected ProductInfoNotice(Parcel in) {
    // The boolean travels as a single byte, 1 for true and 0 for false. Any nonzero byte reads
    // back as true.
    this.isSkipNotify = in.readByte() != 0;
    this.currentCategory = in.readString();
    this.detailItemList = new ArrayList<>();
    in.readTypedList(this.detailItemList, DetailItemList.CREATOR);
  }

  public static final Creator<ProductInfoNotice> CREATOR = new Creator<ProductInfoNotice>() {
    @Override
    public ProductInfoNotice createFromParcel(Parcel in) {
      return new ProductInfoNotice(in);
    }

    @Override
    public ProductInfoNotice[] newArray(int size) {
      return new ProductInfoNotice[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (this.isSkipNotify ? 1 : 0));
    dest.writeString(this.currentCategory);
    dest.writeTypedList(this.detailItemList);
  }
}
