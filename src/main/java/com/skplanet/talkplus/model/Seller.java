/*
 * Seller profile model whose yes/no flags are stored as "Y"/"N" strings behind Boolean accessors,
 * filled from JSON, and carried in a Parcel. updateFromJson keeps the current newCoupon, recommend
 * and favorite values when their keys are absent, but resets most other fields. rank is carried
 * only by the Parcel and never read from JSON, and hidden is neither read from JSON nor parcelled,
 * so it survives only on the same instance.
 */
package com.skplanet.talkplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Seller implements Parcelable {

    public Integer rank;
    public String sellerId;
    public String usn;
    public String name;
    public String profileMessage;
    public String profileImage;
    public String profileBackground;
    public String newCoupon;
    public String favorite;
    public String recommend;
    public String hidden;
    public String tel;
    public Integer grade;
    public String avgDelivery;
    public String recentSell;
    public String prodList;
    public String updateTime;

    public Boolean isFavorite() {
        // Only the exact string "Y" gives true, and null or "" give false; the two checks below
        // follow the same rule.
        return (TextUtils.isEmpty(this.favorite)) ? Boolean.valueOf(false) : Boolean.valueOf(this.favorite.equals("Y"));
    }

    public Boolean isHidden() {
        return (TextUtils.isEmpty(this.hidden)) ? Boolean.valueOf(false) : Boolean.valueOf(this.hidden.equals("Y"));
    }

    public Boolean isNewCoupon() {
        return (TextUtils.isEmpty(this.newCoupon)) ? Boolean.valueOf(false) : Boolean.valueOf(this.newCoupon.equals("Y"));
    }

    public Boolean isRecommendedOnly() {
        // True only when recommend is "Y" and favorite is null, "" or "N". For example recommend
        // "Y" with favorite null gives true, favorite "Y" gives false, and recommend "N" gives
        // false.
        return TextUtils.isEmpty(this.recommend) ? Boolean.valueOf(false) : Boolean.valueOf(((!TextUtils.isEmpty(this.favorite) && !this.favorite.equals("N")) || !this.recommend.equals("Y")) ? false : true);
    }


    public Seller getSelf() {
        return this;
    }

    public Seller() {
    }

    public Boolean fromJsonString(String jsonString) throws JSONException {
        // Malformed text throws JSONException to the caller; updateFromJson itself reports failure
        // by returning false.
        return updateFromJson(new JSONObject(jsonString));
    }

    public void setRecommend(Boolean recommend) {
        // The argument is unboxed, so a null Boolean here and in the two setters below throws
        // NullPointerException.
        this.recommend = recommend.booleanValue() ? "Y" : "N";
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite.booleanValue() ? "Y" : "N";
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden.booleanValue() ? "Y" : "N";
    }

    public Boolean updateFromJson(JSONObject jsonObject) {
        try {
            this.sellerId = jsonObject.has("id") ? jsonObject.getString("id") : "";
            this.usn = jsonObject.has("usn") ? jsonObject.getString("usn") : "";
            this.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
            this.profileMessage = jsonObject.has("profile_message") ? jsonObject.getString("profile_message") : "";
            this.profileImage = jsonObject.has("profile_image") ? jsonObject.getString("profile_image") : "";
            this.profileBackground = jsonObject.has("profile_background") ? jsonObject.getString("profile_background") : "";
            // These three keep their current value when the key is absent, so a partial update
            // does not clear the flags.
            this.newCoupon = jsonObject.has("is_new_coupon") ? jsonObject.getString("is_new_coupon") : this.newCoupon;
            this.recommend = jsonObject.has("is_recommend") ? jsonObject.getString("is_recommend") : this.recommend;
            this.favorite = jsonObject.has("is_favorite") ? jsonObject.getString("is_favorite") : this.favorite;
            this.tel = jsonObject.has("tel") ? jsonObject.getString("tel") : "";
            // A missing grade becomes 0, and a non-integer value throws JSONException, caught
            // below.
            this.grade = jsonObject.has("grade") ? jsonObject.getInt("grade") : 0;
            this.avgDelivery = jsonObject.has("avg_delivery") ? jsonObject.getString("avg_delivery") : "";
            this.recentSell = jsonObject.has("recent_sell") ? jsonObject.getString("recent_sell") : "";
            this.prodList = jsonObject.has("prod_list") ? jsonObject.getString("prod_list") : "";
            this.updateTime = jsonObject.has("update_time") ? jsonObject.getString("update_time") : "";
            return true;
        } catch (JSONException e) {
            // No logging here: fields assigned before the failing key stay updated and false is
            // returned.
            return false;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Integer fields use writeValue so null survives; the write order must match the Parcel
        // constructor below field for field.
        dest.writeValue(this.rank);
        dest.writeString(this.sellerId);
        dest.writeString(this.usn);
        dest.writeString(this.name);
        dest.writeString(this.profileMessage);
        dest.writeString(this.profileImage);
        dest.writeString(this.profileBackground);
        dest.writeString(this.newCoupon);
        dest.writeString(this.favorite);
        dest.writeString(this.recommend);
        dest.writeString(this.tel);
        dest.writeValue(this.grade);
        dest.writeString(this.avgDelivery);
        dest.writeString(this.recentSell);
        dest.writeString(this.prodList);
        dest.writeString(this.updateTime);
    }

    protected Seller(Parcel in) {
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sellerId = in.readString();
        this.usn = in.readString();
        this.name = in.readString();
        this.profileMessage = in.readString();
        this.profileImage = in.readString();
        this.profileBackground = in.readString();
        this.newCoupon = in.readString();
        this.favorite = in.readString();
        this.recommend = in.readString();
        this.tel = in.readString();
        this.grade = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgDelivery = in.readString();
        this.recentSell = in.readString();
        this.prodList = in.readString();
        this.updateTime = in.readString();
    }

    public static final Parcelable.Creator<Seller> CREATOR = new Parcelable.Creator<Seller>() {
        public Seller createFromParcel(Parcel source) {
            return new Seller(source);
        }

        public Seller[] newArray(int size) {
            return new Seller[size];
        }
    };
}
