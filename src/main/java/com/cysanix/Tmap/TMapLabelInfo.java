package com.cysanix.Tmap;

/**
 * <p>
 * The map label nearest to a point
 * </p>
 */
public class TMapLabelInfo {
	public String id;
	public String labelLat;
	public String labelLon;
	public String labelName;
}
