/*
 * Parcelable promotion group pairing one theme image with a list of promotions, both flattened
 * into the same parcel.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewPromotion implements Parcelable {

    public ProductCategoryImage productPromotionThemeImage;
    public List<Promotion> productPromotionList = new ArrayList<Promotion>();

    public NewPromotion() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int i) {
        // writeParcelable records the image's class name, so the reader can pick the matching
        // creator; a null image is written as null.
        dest.writeParcelable(productPromotionThemeImage, i);

        dest.writeTypedList(productPromotionList);
    }

    public NewPromotion(Parcel in) {
        productPromotionThemeImage = in.readParcelable(ProductCategoryImage.class.getClassLoader());

        productPromotionList = new ArrayList<Promotion>();
        // Promotion.CREATOR rebuilds each entry into the freshly created list, matching the
        // writeTypedList call above.
        in.readTypedList(productPromotionList, Promotion.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {

        public NewPromotion createFromParcel(Parcel in) {
            return new NewPromotion(in);
        }

        public NewPromotion[] newArray(int size) {
            return new NewPromotion[size];
        }
    };
}
