/*
 * Renders a scrolling list of merchants, each row showing a thumbnail, title, like toggle and up
 * to three product images, and opens the merchant screen on tap. getView recycles rows through a
 * ViewHolder stored as the view tag, sizing the three product images once per inflated row. The
 * list is held by reference from the constructor or setList. itemClickListener must be attached to
 * the same list view so that positions match.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.helper.CommonViewHelper;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.RolUrlHelper;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;

import java.util.List;

@Deprecated
public class MerchantAdapter extends BaseAdapter {

	private final Activity mActivity;
	private List<Merchant> mList;

	public MerchantAdapter(Activity activity, List<Merchant> merchantList) {
		mActivity = activity;
		mList = merchantList;
	}

	/**
	 * Replaces the reference only; the list view refreshes after notifyDataSetChanged.
	 */
	public void setList(List<Merchant> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Merchant getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Merchant m = getItem(position);

		// The three product images share the width left after subtracting card margin, image
		// padding and thin divider from both sides. With a screen width of 1080 and dimensions of
		// 16, 8 and 2, this gives (1080 - 52) / 3 = 342 pixels, with integer division dropping the
		// remainder.
		int productThumbSize = DisplayHelper.screenWidth - (mActivity.getResources().getDimensionPixelSize(R.dimen.card_margin)
				+ mActivity.getResources().getDimensionPixelSize(R.dimen.card_image_padding)
				+ mActivity.getResources().getDimensionPixelSize(R.dimen.divider_thin)) * 2;
		productThumbSize /= 3;


		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_merchant, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

			// Sizes are set only on a fresh inflate; recycled rows keep them, since the screen
			// width and dimensions are the same for every row.
			holder.image1.getLayoutParams().width = productThumbSize;
			holder.image1.getLayoutParams().height = productThumbSize;
			holder.image2.getLayoutParams().width = productThumbSize;
			holder.image2.getLayoutParams().height = productThumbSize;
			holder.image3.getLayoutParams().width = productThumbSize;
			holder.image3.getLayoutParams().height = productThumbSize;

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.merchantName.setText(m.getTitle());

		// A merchant without an image URL gets the bundled empty-merchant drawable instead of a
		// network load.
		if (TextUtils.isEmpty(m.imageUrl)) {
			Glide.with(mActivity).load(R.drawable.empty_merchant).into(holder.merchantThumb);
		} else {
			String url;
			int thumbSize = mActivity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
			url = RolUrlHelper.urlVersion(m.imageUrl, thumbSize, "r100", "png", m.imageVersion);
			Glide.with(mActivity).load(url).into(holder.merchantThumb);
		}
		Product product = null;
		String url = null;
		// Clears the product images first so a recycled row does not keep images from a previous
		// merchant that had more products.
		holder.image1.setImageDrawable(null);
		holder.image2.setImageDrawable(null);
		holder.image3.setImageDrawable(null);
		if (m.merchantProducts != null && m.merchantProducts.size() != 0) {

			holder.productsLayout.setVisibility(View.VISIBLE);

			// Each image is loaded only when the merchant has that many products, so with two
			// products image3 stays empty.
			if (m.merchantProducts.size() >= 3) {
				product = m.merchantProducts.get(2);
				url = RolUrlHelper.url(product.productMainImage, productThumbSize, "crop_top");
				Glide.with(mActivity).load(url).into(holder.image3);
			}
			if (m.merchantProducts.size() >= 2) {
				product = m.merchantProducts.get(1);
				url = RolUrlHelper.url(product.productMainImage, productThumbSize, "crop_top");
				Glide.with(mActivity).load(url).into(holder.image2);
			}
			if (m.merchantProducts.size() >= 1) {
				product = m.merchantProducts.get(0);
				url = RolUrlHelper.url(product.productMainImage, productThumbSize, "crop_top");
				Glide.with(mActivity).load(url).into(holder.image1);
			}

		} else {
			// Rows with no product list, or an empty one, hide the product strip.
			holder.productsLayout.setVisibility(View.GONE);
		}

		CommonViewHelper.initMerchantLike(mActivity, m, holder.merchantLike);

		return convertView;
	}

	public AdapterView.OnItemClickListener itemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs an analytics event with the merchant id, then starts MerchantActivity with
				// both the merchant object and its id as extras.
				Merchant merchant = getItem(position);
				GaProvider.sendEvent(mActivity, "매장 리스트", "프로필 썸네일", merchant.merchantId);

				Intent i = new Intent(mActivity, MerchantActivity.class);
				i.putExtra("merchant", merchant);
				i.putExtra("merchant_id", merchant.merchantId);
				mActivity.startActivity(i);
			}
		};
	}

	static class ViewHolder {
		@InjectView(R.id.merchant_thumb)
		ImageView merchantThumb;
		@InjectView(R.id.merchant_title)
		TextView merchantName;
		@InjectView(R.id.merchant_like)
		CheckBox merchantLike;
		@InjectView(R.id.products_layout)
		LinearLayout productsLayout;
		@InjectView(R.id.image1)
		ImageView image1;
		@InjectView(R.id.image2)
		ImageView image2;
		@InjectView(R.id.image3)
		ImageView image3;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
