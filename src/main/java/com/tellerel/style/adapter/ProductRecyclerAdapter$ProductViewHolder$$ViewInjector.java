/*
 * Looks up the nineteen views of a product grid item by id, stores them in the product holder's
 * fields, and casts the ones declared with a narrower type. reset nulls the same nineteen fields.
 * The holder's constructor runs this through ButterKnife.inject. The adapter's bindProductItem
 * later reads these fields, so every id must exist in item_product_grid, or holder creation fails.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProductRecyclerAdapter$ProductViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.ProductRecyclerAdapter.ProductViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Fields typed as plain View skip castView, because findRequiredView already returns a View. The
   * others go through castView, so an element of the wrong class at that id fails with the field's
   * name in the message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // imageContainer and fullImage serve the full-image mode of bindProductItem, while
    // contentContainer and the fields after it serve the regular card. Both sets are always looked
    // up, so the layout must carry both even though only one is shown at a time.
    target.imageContainer = (View) finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
    target.fullImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.full_image, "field 'fullImage'"), R.id.full_image, "field 'fullImage'");
    target.contentContainer = (View) finder.findRequiredView(source, R.id.container, "field 'contentContainer'");
    target.imageLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'");
    target.productImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.product_image, "field 'productImage'"), R.id.product_image, "field 'productImage'");
    target.soldOut = (View) finder.findRequiredView(source, R.id.soldout_layout, "field 'soldOut'");
    target.seasonOff = (View) finder.findRequiredView(source, R.id.season_off_layout, "field 'seasonOff'");
    target.bookmark = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.bookmark_checkbox, "field 'bookmark'"), R.id.bookmark_checkbox, "field 'bookmark'");
    target.productName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_name, "field 'productName'"), R.id.product_name, "field 'productName'");
    target.discountPercent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_discount_percent, "field 'discountPercent'"), R.id.product_discount_percent, "field 'discountPercent'");
    target.priceUnit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_price_unit, "field 'priceUnit'"), R.id.product_price_unit, "field 'priceUnit'");
    target.productPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_price, "field 'productPrice'"), R.id.product_price, "field 'productPrice'");
    target.merchantLayout = (View) finder.findRequiredView(source, R.id.product_merchant_layout, "field 'merchantLayout'");
    // The merchant thumbnail must be a CircleImageView from the de.hdodenhof library in the
    // layout. A plain ImageView at this id would fail the cast.
    target.merchantImage = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'"), R.id.merchant_image, "field 'merchantImage'");
    target.merchantName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_name, "field 'merchantName'"), R.id.merchant_name, "field 'merchantName'");
    target.freeDelivery = (View) finder.findRequiredView(source, R.id.product_txv_free_delivery, "field 'freeDelivery'");
    target.badgeDiscount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_badge_discount, "field 'badgeDiscount'"), R.id.product_badge_discount, "field 'badgeDiscount'");
    target.badgeLimited = (View) finder.findRequiredView(source, R.id.product_badge_limited, "field 'badgeLimited'");
    target.badgePrime = (View) finder.findRequiredView(source, R.id.product_badge_prime, "field 'badgePrime'");
  }

  /**
   * After reset, every view field reads as null, so any later bind on this holder would throw
   * until inject runs again.
   */
  @Override public void reset(T target) {
    target.imageContainer = null;
    target.fullImage = null;
    target.contentContainer = null;
    target.imageLayout = null;
    target.productImage = null;
    target.soldOut = null;
    target.seasonOff = null;
    target.bookmark = null;
    target.productName = null;
    target.discountPercent = null;
    target.priceUnit = null;
    target.productPrice = null;
    target.merchantLayout = null;
    target.merchantImage = null;
    target.merchantName = null;
    target.freeDelivery = null;
    target.badgeDiscount = null;
    target.badgeLimited = null;
    target.badgePrime = null;
  }
}
