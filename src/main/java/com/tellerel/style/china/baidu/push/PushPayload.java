/*
 * Custom push content: a type, which defaults to the support type, and a data string.
 */
package com.tellerel.style.china.baidu.push;

import com.tellerel.style.model.BaseJsonObject;

public class PushPayload extends BaseJsonObject {

	public static final int T_SUPPORT = 1;
	public int type = 1;
	public String data;

	public PushPayload() {}
}
