/*
 * Connects each view field of the cart product row holder to the child view with the matching
 * resource id, and clears those fields again. inject looks every view up as required, so a row
 * layout missing any of these ids fails during binding instead of leaving a null field. castView
 * then casts the found view to the field's declared type. reset sets all fourteen fields back to
 * null, so the holder stops referencing its views until inject runs again.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ShoppingCartAdapter$ItemViewHolder$$ViewInjector<T extends ShoppingCartAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The quoted description names the field in the error raised when the id is absent or the view
    // has the wrong type.
    target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.imageLayout = finder.castView((View) finder.findRequiredView(source, R.id.imageLayout, "field 'imageLayout'"), R.id.imageLayout, "field 'imageLayout'");
    // soldOut, seasonOff and btnLayout are declared as plain View, so the found view is assigned
    // with an ordinary cast instead of castView.
    target.soldOut = (View) finder.findRequiredView(source, R.id.soldout_layout, "field 'soldOut'");
    target.seasonOff = (View) finder.findRequiredView(source, R.id.season_off_layout, "field 'seasonOff'");
    target.check = finder.castView((View) finder.findRequiredView(source, R.id.item_check, "field 'check'"), R.id.item_check, "field 'check'");
    target.productName = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'productName'"), R.id.name, "field 'productName'");
    target.option = finder.castView((View) finder.findRequiredView(source, R.id.option, "field 'option'"), R.id.option, "field 'option'");
    target.costLayout = finder.castView((View) finder.findRequiredView(source, R.id.cost_layout, "field 'costLayout'"), R.id.cost_layout, "field 'costLayout'");
    target.shippingCharge = finder.castView((View) finder.findRequiredView(source, R.id.shippingCharge, "field 'shippingCharge'"), R.id.shippingCharge, "field 'shippingCharge'");
    target.exceptCouponPrice = finder.castView((View) finder.findRequiredView(source, R.id.except_coupon_price, "field 'exceptCouponPrice'"), R.id.except_coupon_price, "field 'exceptCouponPrice'");
    target.price = finder.castView((View) finder.findRequiredView(source, R.id.price, "field 'price'"), R.id.price, "field 'price'");
    target.btnLayout = (View) finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    target.changeOptionBtn = finder.castView((View) finder.findRequiredView(source, R.id.change_option_btn, "field 'changeOptionBtn'"), R.id.change_option_btn, "field 'changeOptionBtn'");
    target.deleteBtn = finder.castView((View) finder.findRequiredView(source, R.id.delete_item_btn, "field 'deleteBtn'"), R.id.delete_item_btn, "field 'deleteBtn'");
  }

  /**
   * After this the fields are null, so binding code that reads them must not run before the next
   * inject.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.imageLayout = null;
    target.soldOut = null;
    target.seasonOff = null;
    target.check = null;
    target.productName = null;
    target.option = null;
    target.costLayout = null;
    target.shippingCharge = null;
    target.exceptCouponPrice = null;
    target.price = null;
    target.btnLayout = null;
    target.changeOptionBtn = null;
    target.deleteBtn = null;
  }
}
