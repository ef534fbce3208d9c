/*
 * Catalog display data with its products; DISPLAYSTATUS_INVISIBLE holds the displayStatus string
 * "INVISIBLE".
 */
package com.tellerel.style.model;

import java.util.List;

public class Catalogs {
	public int id;
	public String displayStatus;
	public String description;
	public String applicableCountry;
	public String fontColorCode;
	public String title;
	public String catalogImageUrl;

	public List<Product> products;
	
	public static final String DISPLAYSTATUS_INVISIBLE = "INVISIBLE";
}
