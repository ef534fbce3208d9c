/*
 * Holds one category image: its URL, version, ids, type code and pixel size. These are written to
 * and read from a Parcel in a fixed order. T_ICON_DEF and T_ICON_SEL are the two named type codes.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCategoryImage implements Parcelable {
    public String imageUrl;
    public String imageVersion;
    public String productCategoryImageId;
    public String productCategoryId;
    /**
     * Defaults to T_ICON_DEF, so an image built without a type matches
     * ProductCategory.getImageUrl(T_ICON_DEF).
     */
    public int productCategoryImageType = T_ICON_DEF;
    /**
     * The size stays 0 until set. It is parceled but not shown by toString.
     */
    public int width = 0;
    public int height = 0;

    public static final int T_ICON_DEF = 1;
    public static final int T_ICON_SEL = 2;

    public ProductCategoryImage() {

    }

    /**
     * Reads the seven values in the order writeToParcel writes them. Changing one side alone
     * shifts every later value.
     */
    private ProductCategoryImage(Parcel parcel) {
        imageUrl = parcel.readString();
        imageVersion = parcel.readString();
        productCategoryImageId = parcel.readString();
        productCategoryId = parcel.readString();
        productCategoryImageType = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageVersion);
        dest.writeString(productCategoryImageId);
        dest.writeString(productCategoryId);
        dest.writeInt(productCategoryImageType);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<ProductCategoryImage> CREATOR =
            new Parcelable.Creator<ProductCategoryImage>() {
                public ProductCategoryImage createFromParcel(Parcel parcel) {
                    return new ProductCategoryImage(parcel);
                }

                public ProductCategoryImage[] newArray(int size) {
                    return new ProductCategoryImage[size];
                }
            };

    @Override
    public String toString() {
        return "productCategoryImage{" +
                "imageUrl='" + imageUrl + '\'' +
                ", imageVersion='" + imageVersion + '\'' +
                ", productCategoryImageId='" + productCategoryImageId + '\'' +
                ", productCategoryId='" + productCategoryId + '\'' +
                ", productCategoryImageType='" + productCategoryImageType + '\'' +
                '}';
    }
}
