/*
 * Maps a product between the prod_* JSON keys and string fields, with display helpers that format
 * price and discount.
 */
package com.skplanet.talkplus.model;

import com.skplanet.talkplus.util.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Product2 {
    public String id;
    public String name;
    public String thumb;// 상품 썸네일
    public String price;// 가격
    public String discount;// 할인율

    /**
     * Only keys that are present overwrite a field, so parsing into a reused object keeps earlier
     * values for absent keys.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("prod_id")) {
            id = json.getString("prod_id");
        }
        if (json.has("prod_name")) {
            name = json.getString("prod_name");
        }
        if (json.has("prod_price")) {
            price = json.getString("prod_price");
        }
        if (json.has("prod_thumb")) {
            thumb = json.getString("prod_thumb");
        }
        if (json.has("prod_discount")) {
            discount = json.getString("prod_discount");
        }
    }

    /**
     * discount is not written, and with Android's org.json a null field is left out rather than
     * stored, so toJson followed by parseJson does not restore discount.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("prod_id", id);
        json.put("prod_name", name);
        json.put("prod_price", price);
        json.put("prod_thumb", thumb);

        return json;
    }

    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    /**
     * A numeric price such as "15000" goes through TextHelper.formatWon. Text that is not a plain
     * integer, e.g. "15,000", is returned unchanged, and a null price also comes back as null.
     */
    public String getFormattedPrice() {
        try {
            return TextHelper.formatWon(Integer.parseInt(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * "20" becomes "20%"; non-integer text is returned as is.
     */
    public String getFormattedDiscount() {
        try {
            return String.format("%d%%", Integer.parseInt(discount));
        } catch (NumberFormatException e) {
            return discount;
        }
    }

    public String getThumb() {
        return thumb;
    }

}
