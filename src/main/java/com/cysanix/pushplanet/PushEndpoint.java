/*
 * Carries endpoint requests as intent extras. The action constants choose the operation, and the
 * GCM sender id and the register transaction id travel as extras. PushMessageCenter uses that id
 * to find the registration that a channel's COMMITTED or ERROR reply belongs to.
 */
package com.cysanix.pushplanet;

/**
 * Endpoint (device) requests: registration, channel registration, block and unblock.
 */
public class PushEndpoint extends PushIntent {
	public static final String REGISTER = "com.cysanix.pushplanet.PushEndpoint.REGISTER";
	public static final String REGISTER_CHANNEL = "com.cysanix.pushplanet.PushEndpoint.REGISTER_CHANNEL";
	public static final String BLOCK = "com.cysanix.pushplanet.PushEndpoint.BLOCK";
	public static final String UNBLOCK = "com.cysanix.pushplanet.PushEndpoint.UNBLOCK";
	private static final String GCM_SENDER_ID = "pp_gcm_sender_id";
	private static final String REGISTER_TRANSACTION_ID = "pp_register_transaction_id";

	/**
	 * A new request gets a fresh transaction id from PushIntent's constructor.
	 */
	public PushEndpoint() {
	}

	/**
	 * Copies every extra of the given intent, including its transaction id, so a reply that is
	 * rewrapped here stays in the same transaction.
	 */
	public PushEndpoint(PushIntent intent) {
		super(intent);
	}

	public String getGcmSenderId() {
		return getStringExtra(GCM_SENDER_ID);
	}

	public void setGcmSenderId(String gcmSenderId) {
		putExtra(GCM_SENDER_ID, gcmSenderId);
	}

	public String getRegisterTransactionId() {
		return getStringExtra(REGISTER_TRANSACTION_ID);
	}

	public void setRegisterTransactionId(String transactionId) {
		putExtra(REGISTER_TRANSACTION_ID, transactionId);
	}
}
