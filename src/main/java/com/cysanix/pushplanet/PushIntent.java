package com.cysanix.pushplanet;

import android.content.Intent;

import java.util.UUID;

/**
 * Base of every Push Planet request and reply. All fields travel as extras, so a request
 * survives startService() and every copy keeps its transaction id.
 */
public class PushIntent extends Intent {
	static final String TRANSACTION_ID = "pp_transaction_id";
	static final String HOST = "pp_host";
	static final String APP_KEY = "pp_app_key";
	static final String ENDPOINT_ID = "pp_endpoint_id";
	static final String CHANNEL_TYPE = "pp_channel_type";
	static final String TOKEN = "pp_token";

	public PushIntent() {
		putExtra(TRANSACTION_ID, UUID.randomUUID().toString());
	}

	public PushIntent(Intent intent) {
		super(intent);
		if (!hasExtra(TRANSACTION_ID)) {
			putExtra(TRANSACTION_ID, UUID.randomUUID().toString());
		}
	}

	/**
	 * A copy of the request under a new transaction id.
	 */
	public static PushIntent clone(PushIntent intent) {
		PushIntent copy = new PushIntent(intent);
		copy.putExtra(TRANSACTION_ID, UUID.randomUUID().toString());
		return copy;
	}

	public String getTransactionId() {
		return getStringExtra(TRANSACTION_ID);
	}

	public String getHost() {
		return getStringExtra(HOST);
	}

	public void setHost(String host) {
		putExtra(HOST, host);
	}

	public String getAppKey() {
		return getStringExtra(APP_KEY);
	}

	public void setAppKey(String appKey) {
		putExtra(APP_KEY, appKey);
	}

	public String getEndpointId() {
		return getStringExtra(ENDPOINT_ID);
	}

	public void setEndpointId(String endpointId) {
		putExtra(ENDPOINT_ID, endpointId);
	}

	public String getChannelType() {
		return getStringExtra(CHANNEL_TYPE);
	}

	public void setChannelType(String channelType) {
		putExtra(CHANNEL_TYPE, channelType);
	}

	public String getToken() {
		return getStringExtra(TOKEN);
	}

	public void setToken(String token) {
		putExtra(TOKEN, token);
	}
}
