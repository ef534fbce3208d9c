package com.cysanix.Tmap;

import java.util.ArrayList;

/**
 * <p>
 * Suggested keywords, in the server's order
 * </p>
 */
public class TMapAutoComplete {
	private ArrayList<String> nameArry = new ArrayList<String>();

	public void addName(String name) {
		nameArry.add(name);
	}

	public ArrayList<String> getNameArry() {
		return nameArry;
	}
}
