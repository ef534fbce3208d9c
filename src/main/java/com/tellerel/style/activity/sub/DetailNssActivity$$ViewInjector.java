/*
 * Binds the product detail activity's views to its fields, attaches its click handlers, and later
 * clears those fields. inject looks up each id under source through the Finder. Where the field
 * has a narrower type than View, it casts the result with castView, then assigns it to the target.
 * Five of the views also get a listener that calls a method on the target. reset sets to null each
 * of the twenty fields that inject assigns, so the fields are usable only between the two calls.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class DetailNssActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.DetailNssActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails instead of returning null when the id is missing from source, and the quoted
   * text names the field or method for that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'toolbarText'");
    target.toolbarText = finder.castView(view, R.id.toolbar_text, "field 'toolbarText'");
    view = finder.findRequiredView(source, R.id.stub, "field 'stub'");
    target.stub = finder.castView(view, R.id.stub, "field 'stub'");
    view = finder.findRequiredView(source, R.id.screen, "field 'mScreen'");
    // mScreen is declared as a plain View, so the found view is assigned without castView;
    // btnTalk, topButton, btnLayout and the two tab lines are handled the same way.
    target.mScreen = view;
    view = finder.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClickBuy'");
    target.buy = finder.castView(view, R.id.buy, "field 'buy'");
    // The debouncing listener drops repeat clicks that arrive before the previous one has cleared,
    // so a quick double tap on buy calls onClickBuy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickBuy();
      }
    });
    view = finder.findRequiredView(source, R.id.jjim, "field 'jjim'");
    target.jjim = finder.castView(view, R.id.jjim, "field 'jjim'");
    view = finder.findRequiredView(source, R.id.jjim_layout, "field 'jjimLayout'");
    target.jjimLayout = finder.castView(view, R.id.jjim_layout, "field 'jjimLayout'");
    // Only the handler is named in the lookup text, yet the view is also kept in btnTalk, whose
    // background bindProduct sets.
    view = finder.findRequiredView(source, R.id.btn_talk, "method 'onClickTalk'");
    target.btnTalk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickTalk();
      }
    });
    view = finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
    target.topButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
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
    view = finder.findRequiredView(source, R.id.btn_navi_back_white, "field 'backButtonWhite'");
    target.backButtonWhite = finder.castView(view, R.id.btn_navi_back_white, "field 'backButtonWhite'");
    view = finder.findRequiredView(source, R.id.btn_navi_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.btn_navi_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.button_layout, "field 'btnLayout'");
    target.btnLayout = view;
    // The header tab button becomes the field and also receives the tab-switch handler;
    // btn_qna_header below follows the same pattern.
    view = finder.findRequiredView(source, R.id.btn_product_header, "field 'btnProductHeader' and method 'onClickBtnProduct'");
    target.btnProductHeader = finder.castView(view, R.id.btn_product_header, "field 'btnProductHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickBtnProduct();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_qna_header, "field 'btnQnaHeader' and method 'onClickQnaProduct'");
    target.btnQnaHeader = finder.castView(view, R.id.btn_qna_header, "field 'btnQnaHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickQnaProduct();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_line_product_header, "field 'tabLineProductHeader'");
    target.tabLineProductHeader = view;
    view = finder.findRequiredView(source, R.id.tab_line_qna_header, "field 'tabLineQnaHeader'");
    target.tabLineQnaHeader = view;
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on the views.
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
    target.topButton = null;
    target.rcvMain = null;
    target.optionView = null;
    target.cartAddLayout = null;
    target.cartButton = null;
    target.backButtonWhite = null;
    target.backButton = null;
    target.btnLayout = null;
    target.btnProductHeader = null;
    target.btnQnaHeader = null;
    target.tabLineProductHeader = null;
    target.tabLineQnaHeader = null;
  }
}
