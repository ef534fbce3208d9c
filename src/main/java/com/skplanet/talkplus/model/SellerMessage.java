/*
 * Carries one seller message entry: a number, keyword, message text, image and link fields, and a
 * start and end time, with flag strings for image, link and time. fromJson fills it from JSON, and
 * toMap writes the same keys back as strings.
 */
package com.skplanet.talkplus.model;

import java.util.HashMap;

import com.skplanet.talkplus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerMessage {
	public int number;
	public String seller;
	public String keyword;
	public String message;
	public String imgFlag;
	public String imgUrl;
	public String linkFlag;
	public String linkName;
	public String linkUrl;
	public String timeFlag;
	public String timeStart;
	public String timeEnd;
	
	public int getNumber() {
		return number;
	}

	public String getSeller() {
		return seller;
	}

	public String getKeyword() {
		return keyword;
	}
	
	public String getMessage() {
		return message;
	}

	public String getImgFlag() {
		return imgFlag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkFlag() {
		return linkFlag;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTimeFlag() {
		return timeFlag;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	/**
	 * Absent keys become 0 or "", so a JSON object with none of them still succeeds. number is
	 * read first and getString accepts any value type, so a "no" that is not an integer makes it
	 * fail before any field is set. The exception is logged and false is returned.
	 */
	public boolean fromJson(JSONObject json) {
		boolean success = false;
		try {
			number = json.has("no") ? json.getInt("no") : 0 ;
			seller = json.has("seller") ? json.getString("seller") : "";
			keyword = json.has("keyword") ? json.getString("keyword") : "";
			message = json.has("message") ? json.getString("message") : "";
			imgFlag = json.has("img_flag") ? json.getString("img_flag") : "";
			imgUrl = json.has("img_url") ? json.getString("img_url") : "";
			linkFlag = json.has("link_flag") ? json.getString("link_flag") : "";
			linkName = json.has("link_name") ? json.getString("link_name") : "";
			linkUrl = json.has("link_url") ? json.getString("link_url") : "";
			timeFlag = json.has("time_flag") ? json.getString("time_flag") : "";
			timeStart = json.has("time_start") ? json.getString("time_start") : "";
			timeEnd = json.has("time_end") ? json.getString("time_end") : "";
		 success = true;	
		}catch(JSONException e) {
			Logger.logException(e);
		}
		return success;
	}
	
	/**
	 * number is written as its decimal text, e.g. 12 becomes "12". String fields go in as they
	 * are, so fields never parsed appear with null values, which HashMap allows.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		try {
			map.put("no", String.valueOf(number));
			map.put("seller", seller);
			map.put("keyword", keyword);
			map.put("message", message);
			map.put("img_flag", imgFlag);
			map.put("img_url", imgUrl);
			map.put("link_flag", linkFlag);
			map.put("link_name", linkName);
			map.put("link_url", linkUrl);
			map.put("time_flag", timeFlag);
			map.put("time_start", timeStart);
			map.put("time_end", timeEnd);
		}catch(Exception e) {
			Logger.logException(e);
		}
		
		return map;
	}
	
}
