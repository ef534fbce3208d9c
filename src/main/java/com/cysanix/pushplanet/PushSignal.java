/*
 * Each public method sends one signal to the message center service: it copies the request intent,
 * addresses the copy to the class PushState finds in the manifest, tags it under EXTRA and starts
 * that service.
 */
package com.cysanix.pushplanet;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the outcome of a transaction back to the message center service.
 */
class PushSignal {
	static final String EXTRA = "pp_signal";
	static final String COMPLETE = "complete";
	static final String ABORT = "abort";
	static final String ERROR = "error";

	public static void complete(Context context, PushIntent request) {
		send(context, request, COMPLETE);
	}

	public static void abort(Context context, PushIntent request) {
		send(context, request, ABORT);
	}

	public static void error(Context context, PushError error) {
		send(context, error, ERROR);
	}

	private static void send(Context context, PushIntent request, String signal) {
		// The copy carries the request's action and extras along with the signal.
		Intent intent = new Intent(request);
		intent.setClass(context, PushState.getMessageCenter(context));
		intent.putExtra(EXTRA, signal);
		context.startService(intent);
	}
}
