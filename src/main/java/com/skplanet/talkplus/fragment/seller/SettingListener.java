/*
 * Host callbacks for a chosen setting id and a header back press.
 */
package com.skplanet.talkplus.fragment.seller;

public interface SettingListener {
	void onSettingSelected(int sellerSettingId);
	void onHeaderLeftClick();
}
