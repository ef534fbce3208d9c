/*
 * Reads a seller's code, name, image and profile from JSON, defaulting absent keys to "".
 */
package com.skplanet.talkplus.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerInfo {
	private String seller;
	private String sellerName;
	private String sellerImage;
	private String sellerProfile;
	
	/**
	 * A JSONException is only logged, leaving fields already read set and the rest as before.
	 * Nothing is returned, so callers cannot detect the failure.
	 */
	public void parseJson(JSONObject json) {
		try {
			this.seller = json.has("seller") ? json.getString("seller") : "";
			this.sellerName = json.has("seller_name") ? json.getString("seller_name") : "";
			this.sellerImage = json.has("seller_image") ? json.getString("seller_image") : "";
			this.sellerProfile = json.has("seller_profile") ? json.getString("seller_profile") : "";			
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSeller() {
		return seller;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getSellerImage() {
		return sellerImage;
	}
	
}
