/*
 * One page of a header pager for a street sub-category. newInstance stores the full category list
 * and this page's index in the arguments. Once the activity exists, bindHeader picks that
 * category, shows its name as the title, and loads its header image through Glide at a URL built
 * by ImageUrlBuilder. Butter Knife binds the title view in onCreateView and unbinds it in
 * onDestroyView.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.MerchantSubCategory;

import java.util.ArrayList;
import java.util.List;

public class StreetHeaderPagerFragment extends Fragment {
	public static StreetHeaderPagerFragment newInstance(int index, List<MerchantSubCategory> categories) {
		StreetHeaderPagerFragment fragment = new StreetHeaderPagerFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		// The cast requires callers to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		args.putParcelableArrayList("categories", (ArrayList<MerchantSubCategory>) categories);
		fragment.setArguments(args);
		return fragment;
	}

	@InjectView(R.id.header_title) TextView mStreetTitle;

	private MerchantSubCategory category;
	private View rootView;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_street_header_pager, container, false);
		// Fills mStreetTitle; this must run before bindHeader uses the field.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it needs getActivity() for resources and
		// for Glide.
		bindHeader();
	}

	private void bindHeader() {
		Bundle args = getArguments();
		int index = args.getInt("index");
		// Each page is given the whole list and reads only its own entry, so index must be within
		// the list's bounds.
		category = args.<MerchantSubCategory> getParcelableArrayList("categories").get(index);

		mStreetTitle.setText(category.name);

		Activity activity = getActivity();
		int w = activity.getResources().getDimensionPixelSize(R.dimen.street_chooser_item_width);
		int h = activity.getResources().getDimensionPixelSize(R.dimen.street_chooser_item_height);
		// The image is requested at half the item dimensions. For example, 300×200 px becomes a
		// 150×100 crop_middle JPEG.
		w /= 2;
		h /= 2;

		ImageView imageHeaderBg = (ImageView) rootView.findViewById(R.id.header_background);
		String url = ImageUrlBuilder.buildDimensionUrl(category.descTitleImageUrl, w, h, "crop_middle", "jpg", category.imageVersion);
		Glide.with(getActivity()).load(url).into(imageHeaderBg);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets mStreetTitle back to null, so views are not held after they are destroyed.
		ButterKnife.reset(this);
	}

	/**
	 * Called from outside, possibly when no view exists. The null check skips calls made before
	 * injection or after reset.
	 */
	public void setTitleAlpha(float alpha) {
		if (mStreetTitle != null)
			mStreetTitle.setAlpha(alpha);
	}
}
