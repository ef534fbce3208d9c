/*
 * Coupon model whose numbers and flags are all kept as strings, filled from JSON with cpn_* keys,
 * written back by toJson, and carried in a Parcel. Derived values are computed on demand:
 * remaining quantity as an Integer, the "Y"/"N" download flag, a deadline label from DateUtil, the
 * expiry test built on that label, and a discount text chosen by coupon type. toJson writes fewer
 * keys than updateFromJson reads, so a trip through toString and fromJsonString resets
 * description, minPrice and beginDate to "".
 */
package com.skplanet.talkplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Parcelable {
    public String couponId;
    public String couponName;
    public String couponCode;

    public String couponType;
    public String discountAmount;
    public String discountRatio;
    public String description;
    public String maxDiscountAmount;
    public String minPrice;
    public String remainQty;
    public String beginDate;
    public String endDate;
    public String downloaded;

    public Integer getRemainQuantity() {
        Integer intValue = 0;
        try {
            // An empty, null or non-numeric remainQty makes valueOf throw NumberFormatException,
            // which is logged, and 0 is returned.
            intValue = Integer.valueOf(this.remainQty);
        } catch (NumberFormatException e) {
            Logger2.logException(e);
        }
        return intValue;
    }

    public Boolean isDownloaded() {
        // Only the exact string "Y" counts as downloaded; null, "", "N" or "y" all give false.
        return (TextUtils.isEmpty(this.downloaded) || !this.downloaded.equals("Y")) ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    public void setDownloaded(Boolean isDown) {
        // isDown is unboxed, so it must be non-null.
        this.downloaded = isDown.booleanValue() ? "Y" : "N";
    }

    public Boolean fromJsonString(String jsonString) throws JSONException {
        // Malformed text throws JSONException to the caller, while a missing required key makes
        // updateFromJson return false.
        return updateFromJson(new JSONObject(jsonString));
    }

    /**
     * Only cpn_id and cpn_name are required; other absent keys become "", and is_download defaults
     * to "N".
     */
    public Boolean updateFromJson(JSONObject jsonObject) {
        try {
            this.couponId = jsonObject.getString("cpn_id");
            this.couponName = jsonObject.getString("cpn_name");
            this.couponCode = jsonObject.has("cpn_code") ? jsonObject.getString("cpn_code") : "";
            this.couponType = jsonObject.has("cpn_type") ? jsonObject.getString("cpn_type") : "";
            this.discountAmount = jsonObject.has("disc_amt") ? jsonObject.getString("disc_amt") : "";
            this.description = jsonObject.has("cpn_desc") ? jsonObject.getString("cpn_desc") : "";
            this.minPrice = jsonObject.has("valid_min_price") ? jsonObject.getString("valid_min_price") : "";
            this.maxDiscountAmount = jsonObject.has("max_disc_amt") ? jsonObject.getString("max_disc_amt") : "";
            this.discountRatio = jsonObject.has("disc_ratio") ? jsonObject.getString("disc_ratio") : "";
            this.remainQty = jsonObject.has("remain_qty") ? jsonObject.getString("remain_qty") : "";
            this.beginDate = jsonObject.has("eff_begin_date") ? jsonObject.getString("eff_begin_date") : "";
            this.endDate = jsonObject.has("eff_end_date") ? jsonObject.getString("eff_end_date") : "";
            this.downloaded = jsonObject.has("is_download") ? jsonObject.getString("is_download") : "N";
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean isExpired() {
        String label = getDeadlineLabel();
        // True only when the label is "만료" or "D-1", so a coupon with one day left also counts as
        // expired.
        return (TextUtils.isEmpty(label) || !(label.equals("만료") || label.equals("D-1"))) ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    public String getDeadlineLabel() {
        return DateUtil.getExpiryLabel(this.endDate, this.remainQty);
    }

    public String toString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        // Keys cpn_desc, valid_min_price and eff_begin_date are not written; with org.json, a null
        // field value leaves its key out of the object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpn_id", this.couponId);
            jsonObject.put("cpn_name", this.couponName);
            jsonObject.put("cpn_code", this.couponCode);
            jsonObject.put("cpn_type", this.couponType);
            jsonObject.put("disc_amt", this.discountAmount);
            jsonObject.put("disc_ratio", this.discountRatio);
            jsonObject.put("max_disc_amt", this.maxDiscountAmount);
            jsonObject.put("remain_qty", this.remainQty);
            jsonObject.put("eff_end_date", this.endDate);
            jsonObject.put("is_download", this.downloaded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below field for field.
        dest.writeString(this.couponId);
        dest.writeString(this.couponName);
        dest.writeString(this.couponCode);
        dest.writeString(this.couponType);
        dest.writeString(this.discountAmount);
        dest.writeString(this.discountRatio);
        dest.writeString(this.description);
        dest.writeString(this.maxDiscountAmount);
        dest.writeString(this.minPrice);
        dest.writeString(this.remainQty);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeString(this.downloaded);
    }

    public Coupon() {
    }

    protected Coupon(Parcel in) {
        this.couponId = in.readString();
        this.couponName = in.readString();
        this.couponCode = in.readString();
        this.couponType = in.readString();
        this.discountAmount = in.readString();
        this.discountRatio = in.readString();
        this.description = in.readString();
        this.maxDiscountAmount = in.readString();
        this.minPrice = in.readString();
        this.remainQty = in.readString();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.downloaded = in.readString();
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    // 유형별 할인 설명
    public Integer getRequiredAmount() {

        String minPrice = this.minPrice;

        if (TextUtils.isEmpty(minPrice)) {
            minPrice = "0";
        }
        // An empty minPrice counts as 0, but an empty or non-numeric discountAmount makes parseInt
        // throw NumberFormatException uncaught. Example: minPrice "10000" and discountAmount
        // "2000" give 12000.
        return Integer.parseInt(minPrice) + Integer.parseInt(this.discountAmount);
    }

    public String getDiscountType() {

        String type = this.couponType;

        // A null or empty couponType is treated as type "0".
        if (TextUtils.isEmpty(this.couponType)) {
            type = "0";
        }
        return type;
    }

    public String getDiscountDescription() {
        String text = "";
        // Type "0" is a fixed discount over a minimum purchase, type "1" a percentage with a cap,
        // and any other type gives "". Example: minPrice "10000" and discountAmount "2000" give
        // "12000원 이상 구매시, 2000원 할인".
        if (getDiscountType().equals("0")) {
            text = getRequiredAmount() + "원 이상 구매시, " + this.discountAmount + "원 할인";
        } else if (getDiscountType().equals("1")) {
            text = this.discountRatio + "% 할인, 최대 할인액 " + this.maxDiscountAmount + "원";
        }

        return text;
    }
}
