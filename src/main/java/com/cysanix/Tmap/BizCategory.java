package com.cysanix.Tmap;

/**
 * <p>
 * Business category (upper / middle / lower code and name)
 * </p>
 */
public class BizCategory {
	public String upperBizCode;
	public String upperBizName;
	public String middleBizCode;
	public String middleBizName;
	public String lowerBizCode;
	public String lowerBizName;
}
