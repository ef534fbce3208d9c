/*
 * Holds a signed-in user's profile, session, liked products and merchants, friends and coupons,
 * and moves it three ways. It goes between components as a Parcel, as JSON whose string fields are
 * Base64-encoded through getBase64 and userFromBase64, and as a plain Gson copy through newUser.
 * The Parcel constructor and writeToParcel must keep the same field order. isProductLike and
 * isMerchantLike answer lookups from the like lists, and unlike removes one entry.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysanix.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {
    /**
     * These are the values authType is compared against.
     */
    public static final String T_AUTH_FB = "FACEBOOK";
    public static final String T_AUTH_WB = "WEIBO";
    public static final String T_AUTH_SW = "SYRUP";
    public static final String T_AUTH_ID = "LOGIN_ID";
    public static final String T_AUTH_INVALID = "INVALID";

    public String birthday;
    public String zipCode;
    public String gender;
    public String addressBasic;
    public String session;
    public String userId;
    public String loginId;

    public Sales sales;

    public String createdDate;

    public String addressDetail;

    public List<ProductLike> productLikeList = new ArrayList<ProductLike>();
    public List<MerchantLike> merchantLikeList = new ArrayList<MerchantLike>();

    public String mdn;
    public String name;
    public String email;

    /**
     * Starts as T_AUTH_INVALID, so a user whose auth type was never set matches none of the other
     * auth constants.
     */
    public String authType = T_AUTH_INVALID;

    public String userType;

    public String country;

    public String recommendationCode;

    public String joinRecommendationUserId;

    /**
     * These have no initializer, so they stay null on a User built with the no-arg constructor
     * until assigned; the Parcel constructor always gives fresh lists.
     */
    public List<MGMFriend> mgmFriendList;

    public List<Coupon> displayCoupons;

    public boolean firstLogin;

    public User() {
    }

    /**
     * Reads in writeToParcel's exact order. Each typed list is created empty and filled through
     * its element type's CREATOR, and the final byte maps to true when it is nonzero.
     */
    public User(Parcel in) {
        birthday = in.readString();
        zipCode = in.readString();
        gender = in.readString();
        addressBasic = in.readString();
        session = in.readString();
        userId = in.readString();
        loginId = in.readString();
        sales = in.readParcelable(Sales.class.getClassLoader());
        createdDate = in.readString();
        addressDetail = in.readString();
        productLikeList = new ArrayList<ProductLike>();
        in.readTypedList(productLikeList, ProductLike.CREATOR);
        mdn = in.readString();
        name = in.readString();
        email = in.readString();
        authType = in.readString();
        userType = in.readString();
        country = in.readString();
        recommendationCode = in.readString();
        joinRecommendationUserId = in.readString();
        mgmFriendList = new ArrayList<>();
        in.readTypedList(mgmFriendList, MGMFriend.CREATOR);
        displayCoupons = new ArrayList<>();
        in.readTypedList(displayCoupons, Coupon.CREATOR);
        firstLogin = in.readByte() != 0;
    }

    @Deprecated
    public static User userFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }

        Gson gson = new Gson();

        User user = null;

        try {
            user = gson.fromJson(base64, User.class);
            if (user == null) return null;

            user.birthday = Base64Util.decode(user.birthday);
            user.zipCode = Base64Util.decode(user.zipCode);
            user.gender = Base64Util.decode(user.gender);
            user.addressBasic = Base64Util.decode(user.addressBasic);
            user.createdDate = Base64Util.decode(user.createdDate);
            user.addressDetail = Base64Util.decode(user.addressDetail);
            user.mdn = Base64Util.decode(user.mdn);
            user.name = Base64Util.decode(user.name);
            user.email = Base64Util.decode(user.email);
            user.session = Base64Util.decode(user.session);
            user.userId = Base64Util.decode(user.userId);
            user.loginId = Base64Util.decode(user.loginId);
            user.authType = Base64Util.decode(user.authType);
            user.userType = Base64Util.decode(user.userType);
            user.country = Base64Util.decode(user.country);
            user.recommendationCode = Base64Util.decode(user.recommendationCode);
            user.joinRecommendationUserId = Base64Util.decode(user.joinRecommendationUserId);
        } catch (Exception e) {
            // parse or decode failures leave whatever was read so far
        }
        return user;
    }

    @Deprecated
    public static String getBase64(User user) {
        User userEncoded = new User();
        userEncoded.birthday = Base64Util.encode(user.birthday);
        userEncoded.zipCode = Base64Util.encode(user.zipCode);
        userEncoded.gender = Base64Util.encode(user.gender);
        userEncoded.addressBasic = Base64Util.encode(user.addressBasic);
        userEncoded.createdDate = Base64Util.encode(user.createdDate);
        userEncoded.addressDetail = Base64Util.encode(user.addressDetail);
        userEncoded.mdn = Base64Util.encode(user.mdn);
        userEncoded.name = Base64Util.encode(user.name);
        userEncoded.email = Base64Util.encode(user.email);
        userEncoded.session = Base64Util.encode(user.session);
        userEncoded.userId = Base64Util.encode(user.userId);
        userEncoded.loginId = Base64Util.encode(user.loginId);
        userEncoded.productLikeList = user.productLikeList;
        userEncoded.merchantLikeList = user.merchantLikeList;
        userEncoded.authType = Base64Util.encode(user.authType);
        userEncoded.userType = Base64Util.encode(user.userType);
        userEncoded.country = Base64Util.encode(user.country);
        userEncoded.recommendationCode = Base64Util.encode(user.recommendationCode);
        userEncoded.joinRecommendationUserId = Base64Util.encode(user.joinRecommendationUserId);
        userEncoded.mgmFriendList = user.mgmFriendList;
        userEncoded.displayCoupons = user.displayCoupons;
        userEncoded.firstLogin = user.firstLogin;
        return new Gson().toJson(userEncoded);
    }

    /**
     * A like matches when its own productId equals the argument or when its nested product's
     * productId does. Null entries are skipped, and a null argument never matches.
     */
    public boolean isProductLike(String productId) {
        for (ProductLike pl : productLikeList) {
            if (pl != null && !TextUtils.isEmpty(pl.productId) && pl.productId.equals(productId)) {
                return true;
            } else if (pl != null && pl.product != null && pl.product.productId != null && pl.product.productId.equals(productId)) {
                return true;
            }
        }

        return false;
    }

    public boolean isMerchantLike(String merchantId) {
        // Only merchantId is compared; null entries and entries with an empty id are skipped, so
        // an empty list or a null argument gives false.
        for (MerchantLike ml : merchantLikeList) {
            if (ml != null && !TextUtils.isEmpty(ml.merchantId) && ml.merchantId.equals(merchantId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies by serializing to JSON and parsing back, so the result shares no lists with the
     * original. Fields are not Base64-encoded on this path, and a null user yields null.
     */
    public static User newUser(User user) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(user), User.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeString(zipCode);
        dest.writeString(gender);
        dest.writeString(addressBasic);
        dest.writeString(session);
        dest.writeString(userId);
        dest.writeString(loginId);
        dest.writeParcelable(sales, flags);
        dest.writeString(createdDate);
        dest.writeString(addressDetail);
        // Typed lists write each element through its own writeToParcel, matched by the
        // readTypedList calls in the constructor.
        dest.writeTypedList(productLikeList);
        dest.writeString(mdn);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(authType);
        dest.writeString(userType);
        dest.writeString(country);
        dest.writeString(recommendationCode);
        dest.writeString(joinRecommendationUserId);
        dest.writeTypedList(mgmFriendList);
        dest.writeTypedList(displayCoupons);
        // firstLogin goes out as a single byte, 1 or 0, because the constructor reads it back with
        // readByte.
        dest.writeByte((byte) (firstLogin ? 1 : 0));
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Removes only the first element equal to the argument under ProductLike.equals, then stops;
     * nothing changes when no element matches.
     */
    public void unlike(ProductLike productLike) {
        for (int i = 0; i < productLikeList.size(); i++) {
            if (productLikeList.get(i).equals(productLike)) {
                productLikeList.remove(i);
                break;
            }
        }
    }

    /**
     * Holds a name and creation date that are parcelled inside User's mgmFriendList; reading and
     * writing take the two strings in the same order.
     */
    public static class MGMFriend implements Parcelable {
        public String name;
        public String createdDate;

        public MGMFriend(Parcel in) {
            name = in.readString();
            createdDate = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(createdDate);
        }

        public static final Parcelable.Creator<MGMFriend> CREATOR = new Parcelable.Creator<MGMFriend>() {
            public MGMFriend createFromParcel(Parcel in) {
                return new MGMFriend(in);
            }

            public MGMFriend[] newArray(int size) {
                return new MGMFriend[size];
            }
        };
    }

    @Override
    public String toString() {
        return "User{" +
                "birthday='" + birthday + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", gender='" + gender + '\'' +
                ", addressBasic='" + addressBasic + '\'' +
                ", session='" + session + '\'' +
                ", userId='" + userId + '\'' +
                ", loginId='" + loginId + '\'' +
                ", sales=" + sales +
                ", createdDate='" + createdDate + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", productLikeList=" + productLikeList +
                ", mdn='" + mdn + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", authType='" + authType + '\'' +
                ", userType='" + userType + '\'' +
                ", country='" + country + '\'' +
                ", recommendationCode='" + recommendationCode + '\'' +
                ", joinRecommendationUserId='" + joinRecommendationUserId + '\'' +
                ", mgmFriendList='" + mgmFriendList + '\'' +
                ", displayCoupons='" + displayCoupons + '\'' +
                ", firstLogin='" + firstLogin + '\'' +
                '}';
    }
}
