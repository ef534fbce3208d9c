/*
 * Request for a group subscription. The action chooses subscribe or unsubscribe, and the group id
 * extra becomes a path segment in the gateway's group calls.
 */
package com.cysanix.pushplanet;

/**
 * Topic group requests: subscribe and unsubscribe the endpoint.
 */
public class PushGroup extends PushIntent {
	public static final String SUBSCRIBE = "com.cysanix.pushplanet.PushGroup.SUBSCRIBE";
	public static final String UNSUBSCRIBE = "com.cysanix.pushplanet.PushGroup.UNSUBSCRIBE";
	private static final String GROUP_ID = "pp_group_id";

	public PushGroup() {
	}

	/**
	 * Rewraps a request while keeping its transaction id.
	 */
	public PushGroup(PushIntent intent) {
		super(intent);
	}

	public String getGroupId() {
		return getStringExtra(GROUP_ID);
	}

	public void setGroupId(String groupId) {
		putExtra(GROUP_ID, groupId);
	}
}
