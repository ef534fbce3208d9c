/*
 * Parcelable holder of one product size. Its id and size label are flattened to two strings so it
 * can be passed in Intents or Bundles.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One size option of a product (JSON productSizes[], productSkuColorSize.productSize).
 */
public class ProductSize implements Parcelable {
    public String productSizeId;
    public String size;

    public ProductSize() {
    }

    /**
     * The read order must match writeToParcel, id first and then size, or the two values swap when
     * unparceled.
     */
    private ProductSize(Parcel in) {
        productSizeId = in.readString();
        size = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productSizeId);
        dest.writeString(size);
    }

    public static final Creator<ProductSize> CREATOR = new Creator<ProductSize>() {
        @Override
        public ProductSize createFromParcel(Parcel in) {
            return new ProductSize(in);
        }

        @Override
        public ProductSize[] newArray(int size) {
            return new ProductSize[size];
        }
    };
}
