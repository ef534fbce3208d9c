/*
 * Wraps a copied request so that the gateway can read its blob ids and store the fetched bodies
 * beside them.
 */
package com.cysanix.pushplanet;

/**
 * Fetches the blob attachments named by a notification's "blob" ids.
 */
public class PushBlob extends PushIntent {
	public static final String ACTION = "com.cysanix.pushplanet.PushBlob.FETCH";
	private static final String DATA = "pp_blob_data";

	public PushBlob(PushIntent intent) {
		super(intent);
	}

	public String[] getBlobIds() {
		// Reads the key that PushNotification.setBlob writes, so a notification's ids are visible
		// here.
		return getStringArrayExtra(PushNotification.BLOB);
	}

	public String[] getBlobData() {
		return getStringArrayExtra(DATA);
	}

	public void setBlobData(String[] data) {
		putExtra(DATA, data);
	}
}
