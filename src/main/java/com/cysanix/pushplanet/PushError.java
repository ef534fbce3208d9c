package com.cysanix.pushplanet;

import android.content.Intent;

/**
 * A failed request. A reason starting with "client error" is final; any other is retried.
 */
public class PushError extends PushIntent {
	private static final String REASON = "pp_reason";

	public PushError(Intent intent) {
		super(intent);
	}

	public PushError(PushIntent request, String reason) {
		super(request);
		putExtra(REASON, reason);
	}

	public String getReason() {
		String reason = getStringExtra(REASON);
		return reason == null ? "" : reason;
	}
}
