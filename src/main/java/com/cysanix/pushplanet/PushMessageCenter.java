package com.cysanix.pushplanet;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * The app's push service. The app extends it once, declares the subclass as a service, and gives
 * it the constants PP_HOST, PP_APP_KEY and PP_GCM_SENDER_ID. Requests start with the static
 * register / subscribe / unsubscribe, which return the transaction id that the matching callback
 * carries. Channel replies and transaction signals arrive here through startService.
 *
 * Registration: REGISTER_CHANNEL (each channel gets a token) → REGISTERED (token sent to the
 * server, then committed by the channel) → COMMITTED → REGISTER (endpoint registered) →
 * onRegistered.
 */
public abstract class PushMessageCenter extends Service {
	private static final String TAG = PushMessageCenter.class.getSimpleName();

	protected abstract void onRegistered(PushEndpoint pushEndpoint);

	protected abstract void onBlocked(PushEndpoint pushEndpoint);

	protected abstract void onUnblocked(PushEndpoint pushEndpoint);

	protected abstract void onSubscribed(PushGroup pushGroup);

	protected abstract void onUnsubscribed(PushGroup pushGroup);

	protected abstract void onError(PushError pushError);

	protected abstract void onNotified(PushNotification pushNotification);

	private static String getConfig(Context context, String name) {
		try {
			return (String) PushState.getMessageCenter(context).getField(name).get(null);
		}
		catch (Throwable t) {
			PushUtils.warning(TAG, String.format("getConfig(%s)", name), t);
			return null;
		}
	}

	/**
	 * Fills in the server, app key and this device's endpoint, then queues the request.
	 */
	private static String submit(Context context, PushIntent request) {
		request.setHost(getConfig(context, "PP_HOST"));
		request.setAppKey(getConfig(context, "PP_APP_KEY"));
		if (TextUtils.isEmpty(request.getEndpointId())) {
			request.setEndpointId(PushState.getEndpointId(context));
		}
		if (TextUtils.isEmpty(request.getToken())) {
			request.setToken(PushState.getToken(context));
		}
		PushTransactionManager.getInstance(context).submitRequest(request, PushTransactionManager.TIMEOUT, PushTransactionManager.RETRY_COUNT);
		return request.getTransactionId();
	}

	public static String register(Context context) {
		PushEndpoint endpoint = new PushEndpoint();
		endpoint.setAction(PushEndpoint.REGISTER_CHANNEL);
		endpoint.setGcmSenderId(getConfig(context, "PP_GCM_SENDER_ID"));
		return submit(context, endpoint);
	}

	public static String subscribe(Context context, String groupId) {
		return submitGroup(context, PushGroup.SUBSCRIBE, groupId);
	}

	public static String unsubscribe(Context context, String groupId) {
		return submitGroup(context, PushGroup.UNSUBSCRIBE, groupId);
	}

	private static String submitGroup(Context context, String action, String groupId) {
		PushGroup group = new PushGroup();
		group.setAction(action);
		group.setGroupId(groupId);
		return submit(context, group);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				handleIntent(intent);
			}
			catch (Throwable t) {
				PushUtils.warning(TAG, String.format("handleIntent(%s)", intent.getAction()), t);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		String signal = intent.getStringExtra(PushSignal.EXTRA);
		intent.removeExtra(PushSignal.EXTRA);
		PushUtils.debug(TAG, String.format("handleIntent(%s, %s)", action, signal));
		if (PushSignal.COMPLETE.equals(signal)) {
			handleComplete(action, new PushIntent(intent));
		}
		else if (PushSignal.ERROR.equals(signal)) {
			onError(new PushError(intent));
		}
		else if (PushSignal.ABORT.equals(signal)) {
			// the transaction's PushError follows as an ERROR signal
		}
		else if (PushNotification.ERROR.equals(action)) {
			// a channel could not register; report it unless another channel is still working
			PushNotification notification = new PushNotification(intent);
			if (PushTransactionManager.removeRegisterCallbackSet(
					new PushEndpoint(notification).getRegisterTransactionId(), notification.getChannelType())) {
				onError(new PushError(notification, notification.getMessage()));
			}
		}
		else if (PushNotification.COMMITTED.equals(action)) {
			PushEndpoint endpoint = new PushEndpoint(new PushIntent(intent));
			PushTransactionManager.removeRegisterCallbackSet(endpoint.getRegisterTransactionId(), endpoint.getChannelType());
			endpoint.setAction(PushEndpoint.REGISTER);
			submit(this, endpoint);
		}
		else {
			// REGISTERED, RECEIVED, RESPONSE, blob and request intents are run as transactions
			submit(this, new PushIntent(intent));
		}
	}

	private void handleComplete(String action, PushIntent request) {
		if (PushEndpoint.REGISTER.equals(action)) {
			PushState.saveEndpoint(this, request.getEndpointId(), request.getToken());
			onRegistered(new PushEndpoint(request));
		}
		else if (PushNotification.REGISTERED.equals(action)) {
			PushNotification notification = new PushNotification(request);
			for (PushChannelAdaptor adaptor : PushState.getChannelAdaptors()) {
				if (adaptor.getClass().getName().equals(notification.getAdaptorClassName())) {
					adaptor.commit(this, notification);
				}
			}
		}
		else if (PushEndpoint.BLOCK.equals(action)) {
			onBlocked(new PushEndpoint(request));
		}
		else if (PushEndpoint.UNBLOCK.equals(action)) {
			onUnblocked(new PushEndpoint(request));
		}
		else if (PushGroup.SUBSCRIBE.equals(action)) {
			onSubscribed(new PushGroup(request));
		}
		else if (PushGroup.UNSUBSCRIBE.equals(action)) {
			onUnsubscribed(new PushGroup(request));
		}
		else if (PushNotification.RECEIVED.equals(action)) {
			onNotified(new PushNotification(request));
		}
	}
}
