/*
 * Receives GCM broadcasts and routes them. Regular messages become a RECEIVED PushNotification for
 * the app's message center, and REGISTRATION broadcasts end a registration started by
 * GCMAdaptor.register. The message type comes from MessageDispatcher; error, deleted-message and
 * other status types are only logged. Registration results go back through GCMAdaptor.onRegistered
 * or notifyRegistrationError, both of which work on the shared GCMState requester.
 */
package com.cysanix.pushplanet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.MessageDispatcher;

import org.json.JSONArray;

/**
 * This class handles GCM-specific events like registration upon successful device registration, as well as push notifications.
 */
public final class GCMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = GCMBroadcastReceiver.class.getSimpleName();


	@Override
	public final void onReceive(Context context, Intent intent) {
	    PushUtils.debug(TAG, "onReceive: " + intent.getAction());
	    // The message type is tested before the action, so a REGISTRATION broadcast is handled
	    // only when its type matches none of the earlier branches.
	    String messageType = MessageDispatcher.getInstance(context).getMessageType(intent);

	    if ("send_error".equals(messageType)) {
	        PushUtils.debug(TAG, "It's an error.");
	    } else if ("deleted_messages".equals(messageType)) {
	        PushUtils.debug(TAG, "Deleted messages on the server.");
	    } else if ("gcm".equals(messageType)) {
	        PushUtils.debug(TAG, "It's a regular GCM message, do some work.");
	        handleMessage(context, intent);
	    } else if ("MAIN_THREAD".equals(messageType)) {
	        PushUtils.debug(TAG, "The GCM register() and unregister() methods are blocking.");
	    } else if ("SERVICE_NOT_AVAILABLE".equals(messageType)) {
	        PushUtils.debug(TAG, "The device can't read the response, or there was a 500/503 from the server that can be retried later.");
	    } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            handleRegistration(context, intent);
        }
    }


    /**
     * An error extra takes precedence over a registration id. On error the pending requester is
     * cleared, and then either that requester is told about the error or, if none was waiting and
     * a token is already stored, the stored token is passed to onRegistered. Any exception is
     * logged and swallowed so that it does not escape the receiver.
     */
    protected void handleRegistration(Context context, Intent intent) {
        try{
            final String registrationId = intent.getStringExtra("registration_id");
            final String error = intent.getStringExtra("error");

            if (error != null) {
                PushUtils.info(TAG, String.format("GCM registration error - %s", error));
                GCMState state = GCMState.getInstance(context);
                String token = state == null ? null : state.token;
                PushEndpoint endpoint = state.requester;
                // The requester is cleared before notifying, so a later register call is not
                // refused as already in progress after this failure.
                state.requester = null;

                if (endpoint != null) {
                    GCMAdaptor.notifyRegistrationError(context, endpoint, String.format("GCM registration error - %s", error));
                } else if (!TextUtils.isEmpty(token)) {
                    GCMAdaptor.onRegistered(context, token);
                }
            } else if (registrationId != null) {
                GCMAdaptor.onRegistered(context, registrationId);
            }
        } catch(Exception e) {
            PushUtils.error(TAG, "GCM handleRegistration error", e);
        }
    }

    /**
     * Only payloads with a has_more extra are processed; all others are dropped. Each extra is
     * copied onto a new notification by key. has_more becomes true only for the exact string
     * "true", and blob is parsed as a JSON array of strings, so ["a","b"] becomes a two-element
     * array. A blob that cannot be parsed is logged and left unset. collapse_key and from are
     * skipped, and unknown keys are logged.
     */
    protected void handleMessage(Context context, Intent intent) {
		PushUtils.debug(TAG, "onMessage()");
		if(!intent.hasExtra("has_more")) {
		    PushUtils.debug(TAG, "This message payload is not v3. Ignore it.");
		} else {
		    PushNotification notification = new PushNotification();
		    
		    for(String key : intent.getExtras().keySet()) {
		    	// getStringExtra gives null for an extra whose value is not a String, so such
		    	// values reach the setters as null.
		    	String value = intent.getStringExtra(key);
		    	PushUtils.debug(TAG, String.format("--%s = %s", key, value));
		    	if("target".equals(key)) {
		    		notification.setTarget(value);
		    	} else if("message_id".equals(key)) {
		    		notification.setMessageId(value);
		    	} else if("message".equals(key)) {
		    		notification.setMessage(value);
		    	} else if("type".equals(key)) {
		    	    notification.setMessageType(value);
		    	} else if("ack_url".equals(key)) {
		    		notification.setAckUrl(value);
		    	} else if("action".equals(key)) {
		    		notification.setPushAction(value);
		    	} else if("sender".equals(key)) {
		    		notification.setSender(value);
		    	} else if("has_more".equals(key)) {
		    	    notification.setHasMore("true".equals(value));
		    	} else if("blob".equals(key)) {
		    		try {
		    			JSONArray jsonArray = new JSONArray(value);
		    			String[] arr = new String[jsonArray.length()];
		    			for(int i = 0; i < arr.length; i++) {
		    				arr[i] = jsonArray.getString(i);
		    			}
		    			notification.setBlob(arr);
		    		}
		    		catch(Throwable t) {
		    			PushUtils.debug(TAG, String.format("onMessage(): blob = %s", value), t);
		    		}
		    	} else if("sound".equals(key)) {
		    		notification.setSound(value);
	    	    } else if("badge".equals(key)) {
	    	    	notification.setBadge(value);
	    	    } else if("noti_mode".equals(key)) {
                    notification.setNotiMode(value);
                } else if("user_data".equals(key)) {
                    notification.setUserData(value);
                } else if("collapse_key".equals(key)
		    			|| "from".equals(key)
		    			) {
		    		// ignored
		    	}
		    	else {
		    		PushUtils.warning(TAG, String.format("onMessage(): unknown key %s", key));
		    	}
		    }
		    
		    notification.setAction("com.cysanix.pushplanet.PushNotification.RECEIVED");
		    notification.setChannelType(GCMAdaptor.CHANNEL_TYPE);
		    // The explicit class is the message center named by PushUtils, so startService targets
		    // that service directly and does not rely on the action alone.
		    notification.setClass(context.getApplicationContext(), PushUtils.getMessageCenter(context));
		    context.startService(notification);
        }
	}

}
