/*
 * Holds a user's support entry for a product, with the merchant's reply and the linked product,
 * image and user records, and passes it between components as a Parcel. The Parcel constructor
 * must read the eleven strings, four nested Parcelables and the status int in the same order that
 * writeToParcel writes them. Two helpers give a display name: one masks userName locally, and the
 * other falls back to a string resource when the server-supplied masked name is empty.
 */
package com.tellerel.style.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tellerel.fashion.R;

public class Support implements Parcelable {
    public static enum DisplayStatus {VISIBLE, INVISIBLE}
    public String supportId;
    public String productId;
    public String merchantId;
    public String userId;
    public String userMessage;
    public String merchantMessage;
    public String merchantTitle ;
    public String createdDate;
    public String updatedDate;
    public Product product;
    public Product cnProduct;
    public StyleImage productMainImage;

    public String userName;
    public String userNameMasked;

    public User user;
    public DisplayStatus displayStatus;

    public Support() {
    }

    protected Support(Parcel in) {
        supportId = in.readString();
        productId = in.readString();
        merchantId = in.readString();
        userId = in.readString();
        userMessage = in.readString();
        merchantMessage = in.readString();
        createdDate = in.readString();
        updatedDate = in.readString();
        userName = in.readString();
        userNameMasked = in.readString();
        merchantTitle = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can instantiate the
        // stored type.
        product = in.readParcelable(Product.class.getClassLoader());
        cnProduct = in.readParcelable(Product.class.getClassLoader());
        productMainImage = in.readParcelable(StyleImage.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());

        // -1 marks a null status; any other value is an index into DisplayStatus.values(), so
        // reordering the enum changes what stored values mean.
        int tmpDisplayStatus = in.readInt();
        this.displayStatus = tmpDisplayStatus == -1 ? null : DisplayStatus.values()[tmpDisplayStatus];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(supportId);
        dest.writeString(productId);
        dest.writeString(merchantId);
        dest.writeString(userId);
        dest.writeString(userMessage);
        dest.writeString(merchantMessage);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        dest.writeString(userName);
        dest.writeString(userNameMasked);
        dest.writeString(merchantTitle);
        dest.writeParcelable(product, 0);
        dest.writeParcelable(cnProduct, 0);
        dest.writeParcelable(productMainImage, 0);
        dest.writeParcelable(user, 0);
        // Written as the ordinal, or -1 for null, to match the read in the Parcel constructor.
        dest.writeInt(displayStatus == null ? -1 : displayStatus.ordinal());
    }

    public static final Creator<Support> CREATOR = new Creator<Support>() {
        @Override
        public Support createFromParcel(Parcel in) {
            return new Support(in);
        }

        @Override
        public Support[] newArray(int size) {
            return new Support[size];
        }
    };

    @Deprecated
    public String getMaskingName() {
        String maskedName;
        if (TextUtils.isEmpty(userName)) {
            maskedName = "이름 없음";
        } else {
            StringBuffer maskName = new StringBuffer(userName);
            if (userName.length() > 1) {
                maskName.setCharAt(1, '*');
            }

            for (int i = 2; i < userName.length() - 1; i++) {
                maskName.setCharAt(i, '*');
            }
            maskedName = maskName.toString();
        }
        return maskedName;
    }
    /**
     * Returns the server's masked name when it is present. When it is empty and a context is
     * given, the no_name resource is returned; with a null context, the empty or null value itself
     * comes back.
     */
    public String getMaskingNameByServer(Context context) {
        if (context != null && TextUtils.isEmpty(userNameMasked)) {
            return context.getString(R.string.no_name);
        }
        return userNameMasked;
    }
}
