package com.skplanet.talkplus.fragment.seller;

/**
 * Seller setting detail: the profile image and profile text screen.
 */
public class SettingDetailFragment extends SellerProfileImageFragment {
}
