/*
 * Feeds a two-column grid of top-level product categories, with a synthetic all-categories entry
 * first and the selected entry shown in the accent color. setRootCategory must run before the grid
 * reads counts or views. getCount pads the list, and getView renders the padding cell blank.
 */
package com.tellerel.style.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<ProductCategory> mList = new ArrayList<>();
	private int mSelectedIndex = 0;
	private final Activity mActivity;

	public CategoryAdapter(Activity activity) {
		super();
		this.mActivity = activity;
	}

	/**
	 * Rebuilds the list from scratch and resets the selection to the first entry; for example,
	 * three entries with parent id "0" out of ten give a list of four.
	 */
	public void setRootCategory(List<ProductCategory> list) {
		List<ProductCategory> filter = new ArrayList<>();
		filter.add(ProductCategory.getAllCategory(mActivity));
		for (ProductCategory category : list) {
			if (category.parentCategoryId.equals("0")) {
				filter.add(category);
			}
		}

		this.mList = filter;
		mSelectedIndex = 0;
	}

	@Override
	public int getCount() {
		// Example: four categories plus the all entry give five, padded to six.
		int count = mList.size();
		// pad an odd count with one empty cell so the grid rows are always full
		return count + ((mList.size() % 2 == 0) ? 0 : 1);
	}

	/**
	 * Only stores the index; the color change appears when the grid next calls getView.
	 */
	public void setSelectedIndex(int index) {
		this.mSelectedIndex = index;
	}

	@Override
	public ProductCategory getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so each cell starts
		// with the layout's default text and color.
		convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_category, parent, false);
		// Positions at or past the list size are the padding cell and are left with no text.
		if (position >= mList.size()) {
			convertView.setFocusable(true);
			convertView.setFocusableInTouchMode(true);
		} else {
			ProductCategory item = getItem(position);
			TextView textView = (TextView) convertView;
			textView.setText(item.name);

			if (mSelectedIndex == position) {
				textView.setTextColor(mActivity.getResources().getColor(R.color.accent));
			} else {
				textView.setTextColor(mActivity.getResources().getColor(R.color.dark));
			}
		}
		return convertView;
	}
}
