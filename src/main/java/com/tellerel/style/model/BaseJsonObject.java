/*
 * Base class whose toString gives the object's JSON, built by Gson.
 */
package com.tellerel.style.model;

import com.google.gson.Gson;

public class BaseJsonObject {

	@Override
	public String toString() {
		return new Gson().toJson(this).toString();
	}

}
