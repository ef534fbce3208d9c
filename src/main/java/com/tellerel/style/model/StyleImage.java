/*
 * Carries one product image's URL, version, ids and pixel size, and moves it between Android
 * components as a Parcel. writeToParcel and the private Parcel constructor handle the same six
 * fields in the same order, four strings then width and height. CREATOR sends unparcelling through
 * that constructor.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleImage implements Parcelable {
    public String imageUrl;
    public String imageVersion;
    public String productImageId, productId;
    /**
     * Both start at 0 and are written as raw ints, so unset sizes come back as 0 after a round
     * trip.
     */
    public int width=0, height=0;

    public StyleImage() {
    }

    /**
     * Reads in exactly writeToParcel's order; changing one side without the other shifts every
     * later value.
     */
    private StyleImage(Parcel in) {
        imageUrl = in.readString();
        imageVersion = in.readString();
        productImageId = in.readString();
        productId = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageVersion);
        dest.writeString(productImageId);
        dest.writeString(productId);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<StyleImage> CREATOR = new Creator<StyleImage>() {
        @Override
        public StyleImage createFromParcel(Parcel in) {
            return new StyleImage(in);
        }

        @Override
        public StyleImage[] newArray(int size) {
            return new StyleImage[size];
        }
    };

    @Override
    public String toString() {
        // width and height are left out of this text.
        return "StyleImage{" +
                "imageUrl='" + imageUrl + '\'' +
                ", imageVersion='" + imageVersion + '\'' +
                ", productImageId='" + productImageId + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
