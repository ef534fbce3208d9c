/*
 * Adapts GCM registration to the PushChannelAdaptor interface. register asks the platform for a
 * registration id on behalf of a requesting endpoint, onRegistered replies once the id arrives,
 * and commit stores an accepted token, host and app key. All three share GCMState: its in-memory
 * requester marks a registration in flight, register refuses a second request while it is set, and
 * onRegistered clears it after replying. Every reply is a PushNotification sent through
 * startService with channel type gcm. register, commit and onRegistered run their work under one
 * class-wide lock.
 */
package com.cysanix.pushplanet;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;

/**
 * This class abstracts GCM library away from Push Planet.
 */
public final class GCMAdaptor implements PushChannelAdaptor {
	public static final String CHANNEL_TYPE = "gcm";
	private static final String TAG = GCMAdaptor.class.getSimpleName();
	/**
	 * Shared monitor for register, commit and onRegistered. onRegistered is static, so the class
	 * object is used rather than the adaptor instance.
	 */
	private static Object LOCK = GCMAdaptor.class;
	private static GCMAdaptor instance = null;
	
	/**
	 * private constructor, use {@link GCMAdaptor#getInstance()}.
	 */
	private GCMAdaptor() {
	}
	
	/**
	 * Creates the adaptor on the first call and returns that same object on later calls.
	 */
	public static GCMAdaptor getInstance() {
		if(instance == null) {
			instance = new GCMAdaptor();
		}
		return instance;
	}

    @Override
    public String getChannelType() {
        return CHANNEL_TYPE;
    }

	/**
	 * Connectivity changes need no action for this channel, so both handlers are empty.
	 */
	@Override
	public void handleConnected(Context context) {
	}

	@Override
	public void handleDisconnected(Context context) {
	}
	
	/**
	 * Returns true only when Play services reports code 0; any other result code gives false and
	 * is logged with the raw code.
	 */
	private boolean isGpsAvailable(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// 0 means ConnectionResult.SUCCESS
		boolean result = resultCode == 0 ? true : false;
		PushUtils.info(TAG, String.format("isGpsAvailable: %s (ConnectionResult code is %d)", result, resultCode));
		return result;
	}

	/**
	 * Sends the c2dm REGISTER intent with the sender id to the services framework package. The
	 * answer is handled when a REGISTRATION broadcast reaches
	 * GCMBroadcastReceiver.handleRegistration.
	 */
	private void requestRegistrationId(Context context, String gcmSenderId) {
	    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	    registrationIntent.setPackage("com.google.android.gsf");
	    registrationIntent.putExtra("sender", gcmSenderId);
	    
	    // The app extra is a PendingIntent built on an empty intent; in the c2dm protocol it lets
	    // the registering service identify the calling package.
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
	    
	    registrationIntent.putExtra("app", pi);
	    context.startService(registrationIntent);
	}
	
	/**
	 * Each outcome is reported to the sentry endpoint. A missing or empty sender id gives "no
	 * parameter", a registration already in flight gives "inprogress", and missing Play services
	 * gives "GPS not available". Otherwise the request is sent and the endpoint and sender id are
	 * recorded. Any throwable is reported as an error whose message is the stack trace array.
	 */
	@Override
	public void register(Context context, PushEndpoint sentryEndpoint) {
		synchronized (LOCK) {
			PushUtils.debugInfo(TAG, String.format("register(%s)", sentryEndpoint.getTransactionId()), "register - GCM");
			String gcmSenderId = sentryEndpoint.getGcmSenderId();
			if(gcmSenderId != null && gcmSenderId.length() > 0) {
				try {
					GCMState channelState = GCMState.getInstance(context);
					// A non-null requester means an earlier request has been answered neither by
					// onRegistered nor by a registration error, which clears it.
					if(channelState.requester == null) {
						// check if GPS is available
						if(isGpsAvailable(context)) {
							// stored once the request went out, so a failed request leaves no requester behind
							requestRegistrationId(context, gcmSenderId);
							channelState.requester = sentryEndpoint;
							// The sender id is set only in memory here; it reaches disk with the
							// next saveState, which commit performs.
							channelState.senderId = gcmSenderId;
						}
						
						else {
							notifyRegistrationError(context, sentryEndpoint, "GPS not available");
						}
					}
					
					else {
						PushUtils.debug(TAG, String.format("--already doing registration, ignore this request"));
						notifyRegistrationInProgress(context, sentryEndpoint);
					}
				}
				
				catch(Throwable t) {
					PushUtils.warning(TAG, String.format("register(): gcmSenderId = %s", gcmSenderId), t);
					notifyRegistrationError(context, sentryEndpoint, Arrays.toString(t.getStackTrace()));
				}
			}
			
			else {
				PushUtils.warning(TAG, "register(): no gcmSenderId, skip registration");
				notifyRegistrationError(context, sentryEndpoint, "no parameter");
			}
		}
	}
	
	/**
	 * This method is visible for other SDK components to call,
	 * for example, {@link GCMBroadcastReceiver#handleRegistration(Context, Intent)}.
	 */
	protected static void notifyRegistrationError(Context context, PushEndpoint sentryEndpoint, String errorMessage) {
		// Builds an ERROR notification from the endpoint and passes it to startService, since the
		// notification is itself the intent that carries the message.
		PushNotification notification = new PushNotification(sentryEndpoint);
		notification.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		notification.setChannelType(GCMAdaptor.CHANNEL_TYPE);
		notification.setMessage(errorMessage);
		context.startService(notification);
	}

	/**
	 * This method notifies the sentry about a duplicated registration request.
	 */
	private void notifyRegistrationInProgress(Context context, PushEndpoint sentryEndpoint) {
		// Same shape as the error notice, but the fixed message "inprogress" lets the sentry tell
		// a duplicate request apart from a failure.
		PushNotification notification = new PushNotification(sentryEndpoint);
		notification.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		notification.setChannelType(GCMAdaptor.CHANNEL_TYPE);
		notification.setMessage("inprogress");
		context.startService(notification);
	}

	/**
	 * Persists the token, host and app key from the accepted notification, then answers with a
	 * copy of that notification marked COMMITTED. Unlike onRegistered, it leaves requester
	 * untouched.
	 */
	@Override
	public void commit(Context context, PushNotification notification) {
		synchronized(LOCK) {
			PushUtils.debug(TAG, String.format("commit(%s)", notification.getTransactionId()));
			// store current state to disk
			GCMState channelState = GCMState.getInstance(context);
			channelState.token = notification.getToken();
			channelState.host = notification.getHost();
			channelState.appKey = notification.getAppKey();
			channelState.saveState();
			
			// notify sentry about it
			PushNotification replyNotification = new PushNotification(notification);
			replyNotification.setChannelType(GCMAdaptor.CHANNEL_TYPE);
			replyNotification.setAction("com.cysanix.pushplanet.PushNotification.COMMITTED");
			context.startService(replyNotification);
		}
	}
	
	/**
	 * static method to be called by {@link GCMBroadcastReceiver#handleRegistration(Context, Intent)} upon GCM registration success.
	 */
	public static void onRegistered(Context context, String registrationId) {
		// Chooses between two replies. If the stored token equals the new id and the stored host
		// and app key match the requester's, the reply is COMMITTED straight away. Otherwise the
		// reply is REGISTERED and names this adaptor class. For example, stored token abc with the
		// same host and key gives COMMITTED, while a new id xyz gives REGISTERED.
		synchronized (LOCK) {
			PushUtils.debugInfo(TAG, String.format("onRegistered(%s)", registrationId), "onRegistered - GCM");
			// reply to sentry
			GCMState channelState = GCMState.getInstance(context);
			// With no requester there is no one to reply to, so the id is only logged as an error
			// and nothing is stored.
			if(channelState.requester != null) {
				PushNotification replyNotification = new PushNotification(channelState.requester);
				replyNotification.setChannelType(CHANNEL_TYPE);
				replyNotification.setToken(registrationId);
				// verify if registrationId has changed?
				if(channelState.token.equals(registrationId)
						&& PushUtils.stringEquals(channelState.host, channelState.requester.getHost())
						&& PushUtils.stringEquals(channelState.appKey, channelState.requester.getAppKey())
						) {
					PushUtils.debug(TAG, "--token not changed");
					// notify sentry directly
					replyNotification.setAction("com.cysanix.pushplanet.PushNotification.COMMITTED");
				}
				
				else {
					PushUtils.debug(TAG, "--token updated");
					replyNotification.setAdaptorClassName(GCMAdaptor.class.getName());
					replyNotification.setAction("com.cysanix.pushplanet.PushNotification.REGISTERED");
				}
				context.startService(replyNotification);
				
				// reset requester so that future registration requests can proceed
				channelState.requester = null;
			}

			else {
				PushUtils.error(TAG, "onRegistered(): no requester found");
			}
		}
	}

}
