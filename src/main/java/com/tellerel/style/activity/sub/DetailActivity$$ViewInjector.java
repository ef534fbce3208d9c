/*
 * Binds each view a DetailActivity needs to its fields and wires four click handlers to the
 * activity's methods. inject looks up every id in the source through the ButterKnife Finder. Where
 * the field is not a plain View, it casts the view to the field's type before assigning it. reset
 * clears the same sixteen fields so the activity no longer holds its views. inject has to run
 * after the layout is in place, because every lookup here is a required one.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class DetailActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.DetailActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error that carries the quoted description when an id is not
   * found in the source, so a layout lacking any of these ids stops binding at that lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found view to the field's declared type, here Toolbar, and reports the
    // same description if the view is of another type.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'toolbarText'");
    target.toolbarText = finder.castView(view, R.id.toolbar_text, "field 'toolbarText'");
    view = finder.findRequiredView(source, R.id.stub, "field 'stub'");
    target.stub = finder.castView(view, R.id.stub, "field 'stub'");
    view = finder.findRequiredView(source, R.id.screen, "field 'mScreen'");
    // mScreen, btnTalk, infoButton, topButton and btnLayout are declared as plain View, so they
    // are assigned without a cast.
    target.mScreen = view;
    view = finder.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClickBuy'");
    target.buy = finder.castView(view, R.id.buy, "field 'buy'");
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the earlier one
    // has been handled, so a fast double tap calls onClickBuy once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.jjim, "field 'jjim'");
    target.jjim = finder.castView(view, R.id.jjim, "field 'jjim'");
    view = finder.findRequiredView(source, R.id.jjim_layout, "field 'jjimLayout'");
    target.jjimLayout = finder.castView(view, R.id.jjim_layout, "field 'jjimLayout'");
    view = finder.findRequiredView(source, R.id.btn_talk, "method 'onClickTalk'");
    target.btnTalk = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTalk();
        }
      });
    view = finder.findRequiredView(source, R.id.info_button, "field 'infoButton' and method 'onClickInfo'");
    target.infoButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
    target.topButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTop();
        }
      });
    view = finder.findRequiredView(source, R.id.detail_rcv_main, "field 'rcvMain'");
    target.rcvMain = finder.castView(view, R.id.detail_rcv_main, "field 'rcvMain'");
    view = finder.findRequiredView(source, R.id.option_view, "field 'optionView'");
    target.optionView = finder.castView(view, R.id.option_view, "field 'optionView'");
    view = finder.findRequiredView(source, R.id.cart_add_layout, "field 'cartAddLayout'");
    target.cartAddLayout = finder.castView(view, R.id.cart_add_layout, "field 'cartAddLayout'");
    view = finder.findRequiredView(source, R.id.btn_cart, "field 'cartButton'");
    target.cartButton = finder.castView(view, R.id.btn_cart, "field 'cartButton'");
    view = finder.findRequiredView(source, R.id.btn_navi_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.btn_navi_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.button_layout, "field 'btnLayout'");
    target.btnLayout = view;
  }

  /**
   * Only the sixteen field references are nulled here; the click listeners set in inject stay
   * attached to their views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.toolbarText = null;
    target.stub = null;
    target.mScreen = null;
    target.buy = null;
    target.jjim = null;
    target.jjimLayout = null;
    target.btnTalk = null;
    target.infoButton = null;
    target.topButton = null;
    target.rcvMain = null;
    target.optionView = null;
    target.cartAddLayout = null;
    target.cartButton = null;
    target.backButton = null;
    target.btnLayout = null;
  }
}
