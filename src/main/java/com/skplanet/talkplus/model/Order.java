/*
 * Order model with string fields, filled from JSON with ord_*, buyer_* and prod_* keys, written
 * back by toJson, and carried in a Parcel. The ord_list array is stored as its JSON text in
 * orderList and parsed again when toJson runs. memo is never read from JSON or written by toJson;
 * only the Parcel carries it. The group price key is spelled "ord_gruop_price" in both directions,
 * so the two stay consistent.
 */
package com.skplanet.talkplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Parcelable {

    public String groupNo;
    public String date;
    public String groupPrice;
    public String buyerName;
    public String productCode;
    public String productName;
    public String productThumb;
    public String orderList;
    public String buyerId;
    public String memo;
    public String customerName;
    public String price;
    public String state;


    public Order() {
    }

    /**
     * Absent string keys become "", while an absent ord_list leaves orderList unchanged. A
     * JSONException stops the update part-way, keeping the fields already set, and the same
     * instance is still returned.
     */
    public Order updateFromJson(JSONObject jsonObject) {
        try {
            this.groupNo = jsonObject.has("ord_group_no") ? jsonObject.getString("ord_group_no") : "";
            this.groupPrice = jsonObject.has("ord_gruop_price") ? jsonObject.getString("ord_gruop_price") : "";
            this.date = jsonObject.has("ord_date") ? jsonObject.getString("ord_date") : "";
            this.customerName = jsonObject.has("ord_cust_name") ? jsonObject.getString("ord_cust_name") : "";
            this.price = jsonObject.has("ord_price") ? jsonObject.getString("ord_price") : "";
            this.state = jsonObject.has("ord_state") ? jsonObject.getString("ord_state") : "";
            this.buyerName = jsonObject.has("buyer_name") ? jsonObject.getString("buyer_name") : "";
            this.productCode = jsonObject.has("prod_code") ? jsonObject.getString("prod_code") : "";
            this.productName = jsonObject.has("prod_name") ? jsonObject.getString("prod_name") : "";
            this.productThumb = jsonObject.has("prod_thumb") ? jsonObject.getString("prod_thumb") : "";
            this.buyerId = jsonObject.has("buyer_id") ? jsonObject.getString("buyer_id") : "";
            if (jsonObject.has("ord_list")) {
                // Keeping the array as text lets it travel through writeString; a non-array value
                // throws JSONException and orderList stays unchanged.
                this.orderList = jsonObject.getJSONArray("ord_list").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        // With org.json, a null field leaves its key out. If orderList is not valid array text,
        // the catch returns the object with only the keys put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ord_group_no", this.groupNo);
            jsonObject.put("ord_gruop_price", this.groupPrice);
            jsonObject.put("ord_date", this.date);
            jsonObject.put("ord_cust_name", this.customerName);
            jsonObject.put("ord_price", this.price);
            jsonObject.put("ord_state", this.state);
            jsonObject.put("buyer_name", this.buyerName);
            jsonObject.put("prod_code", this.productCode);
            jsonObject.put("prod_name", this.productName);
            jsonObject.put("prod_thumb", this.productThumb);
            jsonObject.put("buyer_id", this.buyerId);
            if (this.orderList != null) {
                JSONArray array = new JSONArray(this.orderList); //ord_list 를 JSONArray 로 파싱. 딴 파라미터는 String 그대로 옮기고
                jsonObject.put("ord_list", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getDate() {
        return date;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductThumb() {
        return productThumb;
    }

    public String getOrderList() {
        return orderList;
    }

    public String getBuyerId() {
        return buyerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below field for field.
        dest.writeString(this.groupNo);
        dest.writeString(this.date);
        dest.writeString(this.groupPrice);
        dest.writeString(this.buyerName);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeString(this.productThumb);
        dest.writeString(this.orderList);
        dest.writeString(this.buyerId);
        dest.writeString(this.memo);
        dest.writeString(this.customerName);
        dest.writeString(this.price);
        dest.writeString(this.state);
    }

    protected Order(Parcel in) {
        this.groupNo = in.readString();
        this.date = in.readString();
        this.groupPrice = in.readString();
        this.buyerName = in.readString();
        this.productCode = in.readString();
        this.productName = in.readString();
        this.productThumb = in.readString();
        this.orderList = in.readString();
        this.buyerId = in.readString();
        this.memo = in.readString();
        this.customerName = in.readString();
        this.price = in.readString();
        this.state = in.readString();
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
