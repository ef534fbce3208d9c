/*
 * Parcelable holder of one product color. It is written and read as two strings in a fixed order
 * so it can travel in Intents and Bundles.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One color option of a product (JSON productColors[], productSkuColorSize.productColor).
 */
public class ProductColor implements Parcelable {
    public String productColorId;
    public String color;

    public ProductColor() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other swaps the id and the color.
     */
    private ProductColor(Parcel in) {
        productColorId = in.readString();
        color = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productColorId);
        dest.writeString(color);
    }

    public static final Creator<ProductColor> CREATOR = new Creator<ProductColor>() {
        @Override
        public ProductColor createFromParcel(Parcel in) {
            return new ProductColor(in);
        }

        @Override
        public ProductColor[] newArray(int size) {
            return new ProductColor[size];
        }
    };
}
