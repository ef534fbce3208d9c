/*
 * Request body with the old and new password; the constructor takes the old password first.
 */
package com.tellerel.style.model;

public class ChangeUserPW {
	public String newPassword;
	public String oldPassword;
	
	public ChangeUserPW(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}
}
