/*
 * Request body holding a single mdn value for the user.
 */
package com.tellerel.style.model;

public class ChangeUserMdn {
	public String mdn;
	
	public ChangeUserMdn(String mdn) {
		this.mdn = mdn;
	}
}
