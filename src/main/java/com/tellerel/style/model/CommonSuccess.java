/*
 * Holds only an isSuccess flag telling whether a call succeeded.
 */
package com.tellerel.style.model;

public class CommonSuccess {
	public boolean isSuccess;
}
