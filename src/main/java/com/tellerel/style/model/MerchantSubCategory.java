/*
 * Parcelable subcategory holding ids, a name, an image version and four image URLs, nested inside
 * MerchantCategory's typed list when parceled.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantSubCategory implements Parcelable {

    public String merchantCategoryId;
    public String name;
    public String parentCategoryId;
    public String imageVersion;
    public String backgroundImageUrl;
    public String foregroundImageUrl;
    public String mainTitleImageUrl;
    public String descTitleImageUrl;

    public MerchantSubCategory() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from field declaration: the four URLs precede imageVersion, which
        // goes last.
        dest.writeString(merchantCategoryId);
        dest.writeString(name);
        dest.writeString(parentCategoryId);
        dest.writeString(backgroundImageUrl);
        dest.writeString(foregroundImageUrl);
        dest.writeString(mainTitleImageUrl);
        dest.writeString(descTitleImageUrl);
        dest.writeString(imageVersion);
    }

    private MerchantSubCategory(Parcel in){
        // Reads follow writeToParcel exactly, imageVersion last; adding a field means appending it
        // to both methods at the same spot, or every later string lands in the wrong field.
        merchantCategoryId = in.readString();
        name = in.readString();
        parentCategoryId = in.readString();
        backgroundImageUrl = in.readString();
        foregroundImageUrl = in.readString();
        mainTitleImageUrl = in.readString();
        descTitleImageUrl = in.readString();
        imageVersion = in.readString();
    }

    /**
     * MerchantCategory passes this creator to readTypedList to rebuild its subcategory list.
     */
    public static final Parcelable.Creator<MerchantSubCategory> CREATOR = new Parcelable.Creator<MerchantSubCategory>() {
        public MerchantSubCategory createFromParcel(Parcel in) {
            return new MerchantSubCategory(in);
        }

        public MerchantSubCategory[] newArray(int size) {
            return new MerchantSubCategory[size];
        }
    };
}
