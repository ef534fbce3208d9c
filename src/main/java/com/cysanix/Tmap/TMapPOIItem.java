package com.cysanix.Tmap;

import android.graphics.Bitmap;

/**
 * <p>
 * A POI from the search API; every value is kept as the text the server sent.
 * </p>
 */
public class TMapPOIItem {
	public String id;
	public String name;
	public String telNo;
	public String frontLat;
	public String frontLon;
	public String noorLat;
	public String noorLon;
	public String upperAddrName;
	public String middleAddrName;
	public String lowerAddrName;
	public String detailAddrName;
	public String firstNo;
	public String secondNo;
	public String roadName;
	public String buildingNo1;
	public String buildingNo2;
	public String upperBizName;
	public String middleBizName;
	public String lowerBizName;
	public String rpFlag;
	public String parkFlag;
	public String merchanFlag;
	public String detailInfoFlag;
	public String desc;
	public String distance;
	public String radius;
	public String bizCatName;
	public String address;
	public String zipCode;
	public String homepageURL;
	public String routeInfo;
	public String additionalInfo;

	/**
	 * null draws the view's default icon
	 */
	private Bitmap Icon;

	public Bitmap getIcon() {
		return Icon;
	}

	public void setIcon(Bitmap bitmap) {
		Icon = bitmap;
	}
}
