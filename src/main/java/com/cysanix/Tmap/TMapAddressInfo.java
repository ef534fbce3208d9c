/*
 * Holds one reverse-geocoding answer as public string fields, so every part of the address is
 * stored as text with no checks or conversion.
 */
package com.cysanix.Tmap;

/**
 * <p>
 * Reverse geocoding result
 * </p>
 */
public class TMapAddressInfo {
	public String strFullAddress;
	public String strAddressType;
	public String strCity_do;
	public String strGu_gun;
	public String strLegalDong;
	public String strLegalDongCode;
	public String strRi;
	public String strRoadName;
	public String strBuildingIndex;
	public String strBuildingName;
	public String strMappingDistance;
	public String strRoadCode;
	public String strBunji;
}
