/*
 * Holds a seller's code, names, image, profile, id, status and memo plus a type code, and is
 * Serializable with only String fields. parseJson fills the seller fields from JSON. The type
 * code, nickname, status and memo are set only through the constructor or setters.
 */
package com.skplanet.talkplus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SellerSummary implements Serializable {



	/**
	 * sellerCode starts as "" while every other field starts as null.
	 */
	private String sellerCode = "";
	private String type = null;
	private String sellerImage = null;
	private String nickname = null;
	private String sellerName = null;
	private String sellerProfile = null;
	private String sellerId = null;
	private String status = null;
	private String memo = null;

	/**
	 * Chooses the stored type code in the constructor below.
	 */
	public static enum SellerType {
		recommend,favorite
	}
	
	public SellerSummary() {
	}

	/**
	 * recommend maps to "R"; favorite, and also a null argument, map to "F".
	 */
	public SellerSummary(SellerType type) {
		this.type = type == SellerType.recommend ? "R" : "F";
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}


	public void setSellerCode(String sellerCode) {
		this.sellerCode = sellerCode;
	}
	
	public String getSellerCode() {
		return sellerCode;
	}
	
	public void setSellerImage(String sellerImage) {
		this.sellerImage = sellerImage;
	}

	public String getSellerImage() {
		return sellerImage;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	
	public String getSellerName() {
		return sellerName;
	}
	
	public void setSellerProfile(String sellerProfile) {
		this.sellerProfile = sellerProfile;
	}
	
	public String getSellerProfile() {
		return sellerProfile;
	}
	
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	
	public String getSellerId() {
		return sellerId;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getMemo() {
		return memo;
	}
	
	/**
	 * Absent keys become "". Any exception returns false, with the fields read so far already
	 * assigned. nickname, status, memo and type are left untouched.
	 */
	public boolean parseJson(JSONObject json) {
		try {
			sellerCode = json.has("seller") ? json.getString("seller") : "";
			sellerName = json.has("seller_name") ? json.getString("seller_name") : "";
			sellerImage = json.has("seller_image") ? json.getString("seller_image") : "";	
			sellerId = json.has("seller_id") ? json.getString("seller_id") : "";	
			sellerProfile = json.has("seller_profile") ? json.getString("seller_profile") : "";	
		} catch(Exception e) {	
			return false;
		}	
		return true;
	}	
}
