package com.cysanix.pushplanet;

import android.content.Context;

/**
 * A delivery channel (GCM, ...) that gets a token for the endpoint and delivers its messages.
 */
public interface PushChannelAdaptor {
	String getChannelType();

	void register(Context context, PushEndpoint sentryEndpoint);

	void commit(Context context, PushNotification notification);

	void handleConnected(Context context);

	void handleDisconnected(Context context);
}
