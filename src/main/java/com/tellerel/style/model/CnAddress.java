/*
 * Holds address lookup results together with msg and status; isOk is true only when msg equals
 * "ok". Each Result joins its non-empty parts with single spaces. getFullAddress starts with the
 * province; getEmsAddress1 returns the province alone, and getEmsAddress2 returns the rest, which
 * begins with a space. makeMockModel appends nine sample entries and sets msg to "ok", while
 * cleanUp empties the list but leaves msg and status as they are.
 */
package com.tellerel.style.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class CnAddress {
	public static final String S_OK = "ok";
	
	public static class Result {
		public String zipcode;
		public String province;
		public String city;
		public String town;
		public String address;

		public String getFullAddress() {
			StringBuilder builder = new StringBuilder();
			
			// The province gets no leading space but later parts do, so an empty province with
			// city C gives " C".
			if (!TextUtils.isEmpty(province))
				builder.append(province);
			if (!TextUtils.isEmpty(city))
				builder.append(" ").append(city);
			if (!TextUtils.isEmpty(town))
				builder.append(" ").append(town);
			if (!TextUtils.isEmpty(address))
				builder.append(" ").append(address);
			
			return builder.toString();
		}
		
		public String getEmsAddress1() {
			return province;
		}
		
		public String getEmsAddress2() {
			StringBuilder builder = new StringBuilder();
			
			if (!TextUtils.isEmpty(city))
				builder.append(" ").append(city);
			if (!TextUtils.isEmpty(town))
				builder.append(" ").append(town);
			if (!TextUtils.isEmpty(address))
				builder.append(" ").append(address);
			
			return builder.toString();
		}
	}

	public ArrayList<Result> result;
	public String msg;
	public String status;
	
	public CnAddress() {
		result = new ArrayList<CnAddress.Result>();
	}
	
	public boolean isOk(){
		return !TextUtils.isEmpty(msg) && msg.equals(S_OK);
	}
	
	public void makeMockModel(){
		for (int i = 0; i < 9; i++) {
			Result mockResult = new Result();
			// Zip codes run from 12300 to 12308 as i goes from 0 to 8.
			mockResult.zipcode = "1230" + String.valueOf(i);
			mockResult.province = "杭州师范大学 ";
			mockResult.city = "杭州师范大学 ";
			mockResult.town = "杭州师范大学 ";
			mockResult.address = "杭州师范大学";
			
			result.add(mockResult);
		}
		
		msg = "ok";
	}
	
	public void cleanUp(){
		result.clear();
	}
}
