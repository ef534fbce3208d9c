/*
 * Supplies the four fragments of the main tab pager, creating a new instance for each tab position
 * from 0 to 3.
 */
package com.tellerel.style.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.fragment.main.CategoryFragment;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.fragment.main.NMyShoppingFragment;
import com.tellerel.style.fragment.main.StreetChooserFragment;

public class MainTabPagerAdapter extends FragmentPagerAdapter {

	public MainTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// This count must match the cases in getItem, because any position beyond them reaches the
		// default branch.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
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
				fragment = NMyShoppingFragment.newInstance();
				break;
			// Any other position leaves fragment null, and null is what gets returned.
			default:
				break;
		}

		return fragment;
	}
}
