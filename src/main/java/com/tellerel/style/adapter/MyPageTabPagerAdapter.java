/*
 * Supplies the four fragments of the my-page tab pager, creating a new fragment for each of
 * positions 0 to 3.
 */
package com.tellerel.style.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.fragment.sub.MyAttentionFragment;
import com.tellerel.style.fragment.sub.MyBookmarkshopFragment;
import com.tellerel.style.fragment.sub.MyDeliveryFragment;
import com.tellerel.style.fragment.sub.MyQnaFragment;

public class MyPageTabPagerAdapter extends FragmentPagerAdapter {

	public MyPageTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		BaseFragment fragment = null;
		switch (position) {
			case 0:
				fragment = MyDeliveryFragment.newInstance();
				break;
			case 1:
				fragment = MyAttentionFragment.newInstance();
				break;
			case 2:
				fragment = MyBookmarkshopFragment.newInstance();
				break;
			case 3:
				fragment = MyQnaFragment.newInstance();
				break;
			// Positions outside 0 to 3 fall through here and return null.
			default:
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// This count is kept equal to the number of switch cases in getItem so every page gets a
		// fragment.
		return 4;
	}

}
