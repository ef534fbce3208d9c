/*
 * Models a product on promotion and passes it between Android components as a Parcelable. The
 * Parcel constructor reads the fields in the exact order writeToParcel writes them, mixing
 * strings, ints, nested parcelables and a typed SKU list, so both sides must change together. Not
 * every field travels: dDayText, isFirstInfoImage and productPromotionThemeImage are never
 * written, so a copy built from a Parcel holds null or false for them.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 할인중인(Exposed) 상품 모델
 */
public class Promotion implements Parcelable {

    public String productId;
    public String productPromotionId;
    public String comment;
    public Product product;

    public Product cnProduct;
    public Merchant merchant;
    public StyleImage productMainImage;

    public String exposedStartDate;
    public String exposedEndDate;
    public int price;
    public int sku;
    public String badgeName;
    public int type;

    public String dDayText;

    public boolean isFirstInfoImage = false;

    public String displayStatus;
    public String location;
    public String oriProductId;
    public ProductCategoryImage productPromotionThemeImage;

    public String createdDate;
    public String updatedDate;

    public List<ProductSkuColorSize> productSkuColorSizes = new ArrayList<>();

    public Promotion() {
    }

    public Promotion(Parcel in) {
        productPromotionId = in.readString();
        // readParcelable returns null when null was written, so product, cnProduct, merchant and
        // productMainImage may all be null after reading.
        product = (Product) in.readParcelable(Product.class.getClassLoader());
        cnProduct = (Product) in.readParcelable(Product.class.getClassLoader());
        productId = in.readString();
        exposedStartDate = in.readString();
        merchant = (Merchant) in.readParcelable(Merchant.class.getClassLoader());
        displayStatus = in.readString();
        updatedDate = in.readString();
        exposedEndDate = in.readString();
        badgeName = in.readString();
        type = in.readInt();
        // A new list receives the entries, each one created by ProductSkuColorSize.CREATOR.
        productSkuColorSizes = new ArrayList<>();
        in.readTypedList(productSkuColorSizes, ProductSkuColorSize.CREATOR);
        createdDate = in.readString();
        price = in.readInt();
        productMainImage = (StyleImage) in.readParcelable(StyleImage.class.getClassLoader());
        comment = in.readString();
        location  = in.readString();
        sku = in.readInt();
        oriProductId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productPromotionId);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(cnProduct, flags);
        dest.writeString(productId);
        dest.writeString(exposedStartDate);
        dest.writeParcelable(merchant, flags);
        dest.writeString(displayStatus);
        dest.writeString(updatedDate);
        dest.writeString(exposedEndDate);
        dest.writeString(badgeName);
        dest.writeInt(type);
        // The SKU list sits between type and createdDate in the stream, and reordering it on one
        // side would misread every later value.
        dest.writeTypedList(productSkuColorSizes);
        dest.writeString(createdDate);
        dest.writeInt(price);
        dest.writeParcelable(productMainImage, flags);
        dest.writeString(comment);
        dest.writeString(location);
        dest.writeInt(sku);
        dest.writeString(oriProductId);
    }

    /**
     * Android finds this CREATOR by name when it rebuilds a Promotion, so it must stay public
     * static final.
     */
    public static final Creator CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
