package com.skplanet.talkplus.fragment.seller;

/**
 * Additional seller settings: the blocked user list.
 */
public class AdditionalSettingFragment extends BlockedSellerFragment {
}
