/*
 * Binds the views of a MyShoppingFragment to its fields and click handlers by resource id, and
 * unbinds them in reset. inject looks up each id in source through the finder, casts the view to
 * the field's type and stores it. For the two tabs and the settings icon it also installs a
 * debouncing click listener that forwards to the fragment's handler method. reset nulls every
 * bound field, so the fragment stops referring to views from a discarded layout.
 */
package com.tellerel.style.fragment.main;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class MyShoppingFragment$$ViewInjector<T extends MyShoppingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error carrying this description when the id is absent, so every
    // id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tab_payment, "field 'tabPayment' and method 'onClickTabPayment'");
    target.tabPayment = finder.castView(view, R.id.tab_payment, "field 'tabPayment'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread
    // re-enables it after this one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam casts the clicked view to CheckedTextView for the handler's argument; the
        // strings name the listener method and argument positions for the error raised if the cast
        // fails.
        target.onClickTabPayment(
          finder.<CheckedTextView>castParam(p0, "doClick", 0, "onClickTabPayment", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tab_support, "field 'tabSupport' and method 'onClickTabSupport'");
    target.tabSupport = finder.castView(view, R.id.tab_support, "field 'tabSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickTabSupport(
          finder.<CheckedTextView>castParam(p0, "doClick", 0, "onClickTabSupport", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
    target.tab = finder.castView(view, R.id.tab, "field 'tab'");
    view = finder.findRequiredView(source, R.id.payment_list, "field 'paymentList'");
    target.paymentList = finder.castView(view, R.id.payment_list, "field 'paymentList'");
    view = finder.findRequiredView(source, R.id.empty_payment_stub, "field 'emptyPaymentStub'");
    target.emptyPaymentStub = finder.castView(view, R.id.empty_payment_stub, "field 'emptyPaymentStub'");
    view = finder.findRequiredView(source, R.id.payment_layout, "field 'paymentLayout'");
    target.paymentLayout = finder.castView(view, R.id.payment_layout, "field 'paymentLayout'");
    view = finder.findRequiredView(source, R.id.support_list_view, "field 'supportListView'");
    target.supportListView = finder.castView(view, R.id.support_list_view, "field 'supportListView'");
    view = finder.findRequiredView(source, R.id.empty_support_stub, "field 'emptySupportStub'");
    target.emptySupportStub = finder.castView(view, R.id.empty_support_stub, "field 'emptySupportStub'");
    view = finder.findRequiredView(source, R.id.support_layout, "field 'supportLayout'");
    target.supportLayout = finder.castView(view, R.id.support_layout, "field 'supportLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.new_badge, "field 'newBadge'");
    target.newBadge = finder.castView(view, R.id.new_badge, "field 'newBadge'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'setting' and method 'onClickSetting'");
    target.setting = finder.castView(view, R.id.iv_setting, "field 'setting'");
    // onClickSetting takes no argument, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickSetting();
      }
    });
  }

  @Override public void reset(T target) {
    // Only the fragment's references are cleared; listeners already set on the views stay on them.
    target.tabPayment = null;
    target.tabSupport = null;
    target.tab = null;
    target.paymentList = null;
    target.emptyPaymentStub = null;
    target.paymentLayout = null;
    target.supportListView = null;
    target.emptySupportStub = null;
    target.supportLayout = null;
    target.toolbar = null;
    target.newBadge = null;
    target.setting = null;
  }
}
