/*
 * Represents one SKU entry that links a product to a color and a size, with a quantity, and can be
 * carried through a Parcel. writeToParcel writes the four ids, then the quantity, then the size
 * and color objects. The private Parcel constructor, reached only through CREATOR, reads them in
 * that same order.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSkuColorSize implements Parcelable {

  public static final Parcelable.Creator<ProductSkuColorSize> CREATOR = new Parcelable.Creator<ProductSkuColorSize>() {
    @Override
    public ProductSkuColorSize createFromParcel(Parcel source) {
      return new ProductSkuColorSize(source);
    }

    @Override
    public ProductSkuColorSize[] newArray(int size) {
      return new ProductSkuColorSize[size];
    }
  };
  public String productSkuColorSizeId;
  public String productColorId;
  public String productSizeId;
  public String productId;
  public int qty;
  public ProductSize productSize;
  public ProductColor productColor;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.productSkuColorSizeId);
    dest.writeString(this.productColorId);
    dest.writeString(this.productSizeId);
    dest.writeString(this.productId);
    // The quantity sits between the ids and the nested objects in the stream. Moving it on only
    // one side would shift every later read.
    dest.writeInt(this.qty);
    dest.writeParcelable(this.productSize, flags);
    dest.writeParcelable(this.productColor, flags);
  }

  public ProductSkuColorSize() {
  }

  private ProductSkuColorSize(Parcel in) {
    this.productSkuColorSizeId = in.readString();
    this.productColorId = in.readString();
    this.productSizeId = in.readString();
    this.productId = in.readString();
    this.qty = in.readInt();
    // A nested size or color that was written as null reads back as null.
    this.productSize = in.readParcelable(ProductSize.class.getClassLoader());
    this.productColor = in.readParcelable(ProductColor.class.getClassLoader());
  }
}
