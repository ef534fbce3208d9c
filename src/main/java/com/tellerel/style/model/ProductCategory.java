/*
 * Describes one product category with its images and nested subcategories, parceled field by field
 * so a whole category tree can pass between Android components. getAllCategory builds an extra
 * entry with the id all for an all-categories choice. getImageUrl picks an image URL by its type.
 */
package com.tellerel.style.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tellerel.fashion.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCategory implements Parcelable {
    public String productCategoryId;
    public String name;
    public String parentCategoryId;
    public List<ProductCategoryImage> productCategoryImages = new ArrayList<ProductCategoryImage>();
    public List<ProductCategory> productSubCategories = new ArrayList<ProductCategory>();

    public static final String ALL = "all";

    public ProductCategory() {

    }

    /**
     * Reads in the same order writeToParcel writes. The list fields are already initialized as
     * empty lists, so readTypedList fills them in place. Subcategories are read with this class's
     * own CREATOR, so nesting repeats to whatever depth was written.
     */
    private ProductCategory(Parcel parcel) {
        productCategoryId = parcel.readString();
        name = parcel.readString();
        parentCategoryId = parcel.readString();
        parcel.readTypedList(productCategoryImages, ProductCategoryImage.CREATOR);
        parcel.readTypedList(productSubCategories, ProductCategory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCategoryId);
        dest.writeString(name);
        dest.writeString(parentCategoryId);
        dest.writeTypedList(productCategoryImages);
        dest.writeTypedList(productSubCategories);
    }

    public static final Parcelable.Creator<ProductCategory> CREATOR =
            new Parcelable.Creator<ProductCategory>() {
                public ProductCategory createFromParcel(Parcel parcel) {
                    return new ProductCategory(parcel);
                }

                public ProductCategory[] newArray(int size) {
                    return new ProductCategory[size];
                }
            };

    /**
     * Sets only the name and id. The image and subcategory lists stay empty, so getImageUrl on
     * this entry returns an empty string.
     */
    public static ProductCategory getAllCategory(Context context) {
        ProductCategory productCategory = new ProductCategory();
        productCategory.name = context.getString(R.string.all_category);
        productCategory.productCategoryId = ALL;
        return productCategory;
    }

    /**
     * Returns the URL of the first image whose type equals imageType, or an empty string when none
     * matches. Later images of the same type are ignored.
     */
    public String getImageUrl(int imageType) {
        for (ProductCategoryImage productCategoryImage : productCategoryImages) {
            if (productCategoryImage.productCategoryImageType == imageType) {
                return productCategoryImage.imageUrl;
            }
        }
        return "";
    }
}
