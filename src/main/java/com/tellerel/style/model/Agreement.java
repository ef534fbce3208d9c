/*
 * One agreement term with its text and mandatory flag; ID_SMS equals 9.
 */
package com.tellerel.style.model;

public class Agreement {
	public String description;
	public String title;
	public boolean isMandatory;
	public int id;
	
	public static final int ID_SMS = 9;
}
