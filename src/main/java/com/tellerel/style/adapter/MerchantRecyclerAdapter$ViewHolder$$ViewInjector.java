/*
 * Fills the ten view fields of a merchant list row holder from its item view and clears them
 * again. inject finds each view by resource id in the source and casts it to the field's declared
 * type. reset nulls every field so the holder no longer points at the views. The holder's
 * constructor triggers this through ButterKnife.inject.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MerchantRecyclerAdapter$ViewHolder$$ViewInjector<T extends MerchantRecyclerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if an id is absent from the inflated layout, and the quoted text names
   * the field in that failure. castView fails if the found view is not the field's type, such as a
   * TextView where a CheckBox is declared. Fields are filled in declaration order, so a failure
   * leaves the later fields unset.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.merchant_thumb, "field 'merchantThumb'");
    target.merchantThumb = finder.castView(view, R.id.merchant_thumb, "field 'merchantThumb'");
    view = finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'");
    target.merchantImage = finder.castView(view, R.id.merchant_image, "field 'merchantImage'");
    view = finder.findRequiredView(source, R.id.merchant_title, "field 'merchantTitle'");
    target.merchantTitle = finder.castView(view, R.id.merchant_title, "field 'merchantTitle'");
    view = finder.findRequiredView(source, R.id.merchant_description, "field 'merchantDescription'");
    target.merchantDescription = finder.castView(view, R.id.merchant_description, "field 'merchantDescription'");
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
    view = finder.findRequiredView(source, R.id.image4, "field 'image4'");
    target.image4 = finder.castView(view, R.id.image4, "field 'image4'");
  }

  /**
   * Only the holder's references are dropped; the views themselves and any listeners or images on
   * them are left as they are.
   */
  @Override public void reset(T target) {
    target.merchantThumb = null;
    target.merchantImage = null;
    target.merchantTitle = null;
    target.merchantDescription = null;
    target.merchantLike = null;
    target.productsLayout = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
  }
}
