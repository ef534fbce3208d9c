/*
 * Looks up ten required views of a merchant card and stores each, cast to its widget type, in the
 * matching ViewHolder field; reset nulls all ten. The views are the thumbnail, background image,
 * title, description, like checkbox, product strip and four product images.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class HotMerchantAdapter$ViewHolder$$ViewInjector<T extends HotMerchantAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView with a field description, so a layout missing one of these
    // ids is reported by name rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.merchant_thumb, "field 'merchantThumb'");
    target.merchantThumb = view == null ? null : finder.<ImageView>castView(view, R.id.merchant_thumb, "field 'merchantThumb'");
    view = finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'");
    target.merchantImage = view == null ? null : finder.<ImageView>castView(view, R.id.merchant_image, "field 'merchantImage'");
    view = finder.findRequiredView(source, R.id.merchant_title, "field 'merchantTitle'");
    target.merchantTitle = view == null ? null : finder.<TextView>castView(view, R.id.merchant_title, "field 'merchantTitle'");
    view = finder.findRequiredView(source, R.id.merchant_description, "field 'merchantDescription'");
    target.merchantDescription = view == null ? null : finder.<TextView>castView(view, R.id.merchant_description, "field 'merchantDescription'");
    // merchantLike is cast to CheckBox, the type that the adapter passes to
    // bindMerchantLikeToggle.
    view = finder.findRequiredView(source, R.id.merchant_like, "field 'merchantLike'");
    target.merchantLike = view == null ? null : finder.<CheckBox>castView(view, R.id.merchant_like, "field 'merchantLike'");
    view = finder.findRequiredView(source, R.id.products_layout, "field 'productsLayout'");
    target.productsLayout = view == null ? null : finder.<LinearLayout>castView(view, R.id.products_layout, "field 'productsLayout'");
    // The four product images are bound in the order image1 to image4, while the ViewHolder
    // declares them in reverse; each lookup is independent, so the order has no effect.
    view = finder.findRequiredView(source, R.id.image1, "field 'image1'");
    target.image1 = view == null ? null : finder.<ImageView>castView(view, R.id.image1, "field 'image1'");
    view = finder.findRequiredView(source, R.id.image2, "field 'image2'");
    target.image2 = view == null ? null : finder.<ImageView>castView(view, R.id.image2, "field 'image2'");
    view = finder.findRequiredView(source, R.id.image3, "field 'image3'");
    target.image3 = view == null ? null : finder.<ImageView>castView(view, R.id.image3, "field 'image3'");
    view = finder.findRequiredView(source, R.id.image4, "field 'image4'");
    target.image4 = view == null ? null : finder.<ImageView>castView(view, R.id.image4, "field 'image4'");
  }

  /**
   * Clears every field set by inject, so nothing here still points at the views after reset.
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
