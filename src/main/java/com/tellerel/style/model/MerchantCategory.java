/*
 * Parcelable category carrying an id, name, parent id and subcategory list, so it can travel
 * between Android components inside a Parcel.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MerchantCategory implements Parcelable {

    public static final String FASHION_STREET = "1";
    public static final String OUTLET = "2";

    public String merchantCategoryId;
    public String name;
    public String parentCategoryId;
    public List<MerchantSubCategory> merchantSubCategories = new ArrayList<MerchantSubCategory>();

    /**
     * Not written to or read from the parcel, so an unparceled copy always has it null.
     */
    public MerchantSubCategory merchantSubCategory;

    public MerchantCategory() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the exact order the parcel constructor reads them; reordering
        // either side shifts every value.
        dest.writeString(merchantCategoryId);
        dest.writeString(name);
        dest.writeString(parentCategoryId);
        dest.writeTypedList(merchantSubCategories);
    }

    private MerchantCategory(Parcel in){
        merchantCategoryId = in.readString();
        name = in.readString();
        parentCategoryId = in.readString();
        // readTypedList fills a list the caller supplies, so a fresh one is created first.
        merchantSubCategories = new ArrayList<MerchantSubCategory>();
        in.readTypedList(merchantSubCategories, MerchantSubCategory.CREATOR);
    }

    public static final Parcelable.Creator<MerchantCategory> CREATOR = new Parcelable.Creator<MerchantCategory>() {
        public MerchantCategory createFromParcel(Parcel in) {
            return new MerchantCategory(in);
        }

        public MerchantCategory[] newArray(int size) {
            return new MerchantCategory[size];
        }
    };
}
