/*
 * Supplies the five top-level pages of the main screen in fixed order: home, street chooser,
 * category, my style and shopping.
 */
package com.tellerel.style.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellerel.style.fragment.main.BasePagerFragment;
import com.tellerel.style.fragment.main.CategoryFragment;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.fragment.main.MyStyleFragment;
import com.tellerel.style.fragment.main.NMyShoppingFragment;
import com.tellerel.style.fragment.main.StreetChooserFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Fragment getItem(int i) {
		// A fresh fragment is created per call, and FragmentPagerAdapter calls getItem only when
		// it has no fragment stored for that position. Indexes outside 0 to 4 return null, so
		// getCount must match the cases.
		Fragment fragment = null;
		switch (i) {
			case 0:
				fragment = HomeFragment.newInstance();
				break;
			case 1:
				fragment = StreetChooserFragment.newInstance();
				break;
			case 2:
				fragment = CategoryFragment.newInstance();
				break;
			case 3:
				fragment = MyStyleFragment.newInstance();
				break;
			case 4:
				fragment = NMyShoppingFragment.newInstance();
				break;
		}
		return fragment;
	}
}
