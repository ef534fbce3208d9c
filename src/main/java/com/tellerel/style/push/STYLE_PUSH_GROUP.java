package com.tellerel.style.push;

import android.content.Context;

import com.tellerel.style.helper.SessionManager;

/**
 * Push groups (topics) of the older push control, with the same topic ids and local flags as
 * FlowWiring's subscription actions.
 */
public enum STYLE_PUSH_GROUP {
	ALL("c7xunpjtgo5n6c3ogy4ukcy", "subscribe_all"),
	INFO("c7xunpjtgo416c3ogy4ukcy", "subscribe_info"),
	AD("c7xunpjtgo516c3ogy4ukcy", "subscribe_ad");

	public final String id;
	private final String flagKey;

	STYLE_PUSH_GROUP(String id, String flagKey) {
		this.id = id;
		this.flagKey = flagKey;
	}

	public boolean isSubscribed(Context context) {
		return SessionManager.getFlag(context, flagKey);
	}

	public void setSubscribed(Context context, boolean subscribed) {
		SessionManager.setFlag(context, flagKey, subscribed);
	}
}
