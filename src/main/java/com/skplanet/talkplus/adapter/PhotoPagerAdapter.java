/*
 * Feeds a pager of photo fragments from a PhotoViewer.ChatDataSource, asking the source for both
 * the page count and each MediaFile. Each page is a FlickingImageFragment built from the file's
 * path, folder, display name, path and sample size. After detach, the count becomes 0 and getItem
 * returns null.
 */
package com.skplanet.talkplus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.skplanet.talkplus.view.PhotoViewer;
import com.skplanet.talkplus.view.media.MediaFile;

/**
 * FragmentStatePagerAdapter for displaying photos.
 *
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

	private PhotoViewer.ChatDataSource listener;

	public PhotoPagerAdapter(FragmentManager fm, PhotoViewer.ChatDataSource listener) {
		super(fm);
		this.listener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes the pager rebuild all fragments on each
		// notifyDataSetChanged, so changes in the source always show.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		if (listener != null) {
			MediaFile mediaFile = listener.getItem(position);
			int sampleSize = mediaFile.getSampleSize();
			return PhotoViewer.FlickingImageFragment.newInstance(mediaFile.getFilePath(), mediaFile.getFolder(), mediaFile.getDisplayName(), mediaFile.getPath(), sampleSize);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (listener != null) {
			// A count of 5 returns 5. A negative count fails the >= 0 test and falls through to 0,
			// and so does a missing listener.
			int count = listener.getCount();
			if (count == 0) {
				return count;
			} else {
				if (listener.getCount() - 0 >= 0) {
					return listener.getCount() - 0;
				}
			}
		}
		return 0;
	}

	public void detach() {
		// Dropping the source makes the pager report no pages.
		this.listener = null;
	}

}
