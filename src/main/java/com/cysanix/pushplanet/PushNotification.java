/*
 * Keeps a pushed message's fields as intent extras under the server's own key names. The action
 * constants mark the channel replies that PushMessageCenter dispatches on. The gateway fills
 * message and user_data for has_more messages. respond queues a RESPONSE copy through the
 * transaction manager, and the adaptor class name picks which channel adaptor commits a REGISTERED
 * reply.
 */
package com.cysanix.pushplanet;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A pushed message and the channel replies (REGISTERED, RECEIVED, RESPONSE, ERROR, COMMITTED)
 * sent to the message center.
 */
public class PushNotification extends PushIntent {
	public static final String REGISTERED = "com.cysanix.pushplanet.PushNotification.REGISTERED";
	public static final String RECEIVED = "com.cysanix.pushplanet.PushNotification.RECEIVED";
	public static final String RESPONSE = "com.cysanix.pushplanet.PushNotification.RESPONSE";
	public static final String ERROR = "com.cysanix.pushplanet.PushNotification.ERROR";
	public static final String COMMITTED = "com.cysanix.pushplanet.PushNotification.COMMITTED";
	/**
	 * PushBlob.getBlobIds reads this same key, so ids set by setBlob reach the blob fetch.
	 */
	static final String BLOB = "blob";
	private static final String ADAPTOR_CLASS_NAME = "pp_adaptor_class_name";

	public PushNotification() {
	}

	public PushNotification(Intent intent) {
		super(intent);
	}

	/**
	 * Reports to the push server that the user opened this message.
	 */
	public void respond(Context context, int timeout) {
		// The copy keeps this message's transaction id, endpoint id and message id, which the
		// gateway's respond call puts into its path and form; only the action changes.
		PushNotification response = new PushNotification(this);
		response.setAction(RESPONSE);
		// Uses the caller's timeout but the manager's standard retry count.
		PushTransactionManager.getInstance(context).submitRequest(response, timeout, PushTransactionManager.RETRY_COUNT);
	}

	/**
	 * user_data as JSON (target_uri, type, title), or null when absent or not JSON.
	 */
	public JSONObject getExtra() {
		try {
			// Any failure, including a missing extra, is caught and gives null.
			return new JSONObject(getStringExtra("user_data"));
		}
		catch (Throwable t) {
			return null;
		}
	}

	public String getAdaptorClassName() {
		return getStringExtra(ADAPTOR_CLASS_NAME);
	}

	public void setAdaptorClassName(String className) {
		putExtra(ADAPTOR_CLASS_NAME, className);
	}

	public void setTarget(String target) {
		putExtra("target", target);
	}

	public String getMessageId() {
		return getStringExtra("message_id");
	}

	public void setMessageId(String messageId) {
		putExtra("message_id", messageId);
	}

	public String getMessage() {
		return getStringExtra("message");
	}

	public void setMessage(String message) {
		putExtra("message", message);
	}

	public void setMessageType(String type) {
		putExtra("type", type);
	}

	public String getAckUrl() {
		return getStringExtra("ack_url");
	}

	public void setAckUrl(String ackUrl) {
		putExtra("ack_url", ackUrl);
	}

	public void setPushAction(String action) {
		putExtra("action", action);
	}

	public void setSender(String sender) {
		putExtra("sender", sender);
	}

	public boolean getHasMore() {
		// false when the extra is absent.
		return getBooleanExtra("has_more", false);
	}

	public void setHasMore(boolean hasMore) {
		putExtra("has_more", hasMore);
	}

	public void setBlob(String[] blob) {
		putExtra(BLOB, blob);
	}

	public void setSound(String sound) {
		putExtra("sound", sound);
	}

	public void setBadge(String badge) {
		putExtra("badge", badge);
	}

	public void setNotiMode(String notiMode) {
		putExtra("noti_mode", notiMode);
	}

	public void setUserData(String userData) {
		putExtra("user_data", userData);
	}
}
