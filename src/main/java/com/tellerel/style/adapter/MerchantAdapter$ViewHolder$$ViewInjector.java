/*
 * Binds the seven view fields of MerchantAdapter.ViewHolder to the views with matching ids under a
 * source view, and clears them again. ButterKnife.inject in the holder's constructor runs inject,
 * and reset undoes it.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MerchantAdapter$ViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.MerchantAdapter.ViewHolder> implements ButterKnife.Injector<T> {
	/**
	 * Each field is looked up with findRequiredView, which fails if the id is missing and names
	 * the field in its message. castView then converts the view to the field's declared type, such
	 * as CheckBox for merchantLike.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.merchant_thumb, "field 'merchantThumb'");
		target.merchantThumb = finder.castView(view, R.id.merchant_thumb, "field 'merchantThumb'");
		view = finder.findRequiredView(source, R.id.merchant_title, "field 'merchantName'");
		target.merchantName = finder.castView(view, R.id.merchant_title, "field 'merchantName'");
		view = finder.findRequiredView(source, R.id.merchant_like, "field 'merchantLike'");
		target.merchantLike = finder.castView(view, R.id.merchant_like, "field 'merchantLike'");
		view = finder.findRequiredView(source, R.id.products_layout, "field 'productsLayout'");
		target.productsLayout = finder.castView(view, R.id.products_layout, "field 'productsLayout'");
		view = finder.findRequiredView(source, R.id.image1, "field 'image1'");
		target.image1 = finder.castView(view, R.id.image1, "field 'image1'");
		view = finder.findRequiredView(source, R.id.image2, "field 'image2'");
		target.image2 = finder.castView(view, R.id.image2, "field 'image2'");
		view = finder.findRequiredView(source, R.id.image3, "field 'image3'");
		target.image3 = finder.castView(view, R.id.image3, "field 'image3'");
	}

	/**
	 * Nulls every field set by inject so the holder no longer references the views.
	 */
	@Override public void reset(T target) {
		target.merchantThumb = null;
		target.merchantName = null;
		target.merchantLike = null;
		target.productsLayout = null;
		target.image1 = null;
		target.image2 = null;
		target.image3 = null;
	}
}
