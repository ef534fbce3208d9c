/*
 * Supplies the four sub-pages of the shopping section in fixed order: delivery, attention,
 * bookmarked shops and questions.
 */
package com.tellerel.style.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellerel.style.fragment.main.BasePagerFragment;
import com.tellerel.style.fragment.sub.MyAttentionFragment;
import com.tellerel.style.fragment.sub.MyBookmarkshopFragment;
import com.tellerel.style.fragment.sub.MyDeliveryFragment;
import com.tellerel.style.fragment.sub.MyQnaFragment;

public class MyShoppingPagerAdapter extends FragmentPagerAdapter {
	public MyShoppingPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Each call builds a new fragment. Indexes other than 0 to 3 return null, so getCount must
		// stay at 4 to match the cases.
		Fragment fragment = null;
		switch (i) {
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
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
