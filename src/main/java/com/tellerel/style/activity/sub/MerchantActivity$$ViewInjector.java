/*
 * Binds MerchantActivity's views into its fields and clears them again. inject looks up each id in
 * source through the finder, casting to the field's type where it is narrower than View, and wires
 * the top button to onClickTop. reset nulls the same eight fields that inject set. inject has to
 * run before the activity touches any of these fields.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.TalkFloatingBtn;

public class MerchantActivity$$ViewInjector<T extends MerchantActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not return null quietly; the description string is what names the
    // field in the error when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_title_view_street, "field 'toolbarStreetTitle'");
    target.toolbarStreetTitle = finder.castView(view, R.id.toolbar_title_view_street, "field 'toolbarStreetTitle'");
    view = finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'");
    target.merchantImage = finder.castView(view, R.id.merchant_image, "field 'merchantImage'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    // The description names both the field and the click method, because this one lookup serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
    // topButton and merchantBgHeader are declared as plain View, so no cast step is needed for
    // them.
    target.topButton = view;
    // The debouncing listener filters rapid repeat taps before onClickTop runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTop();
      }
    });
    view = finder.findRequiredView(source, R.id.talk_floating_btn, "field 'btnTalk'");
    target.btnTalk = finder.castView(view, R.id.talk_floating_btn, "field 'btnTalk'");
    view = finder.findRequiredView(source, R.id.merchant_screen, "field 'merchantBgHeader'");
    target.merchantBgHeader = view;
  }

  /**
   * Only the field references are cleared; the click listener set in inject stays on the view
   * object.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarStreetTitle = null;
    target.merchantImage = null;
    target.mRecyclerView = null;
    target.topButton = null;
    target.btnTalk = null;
    target.merchantBgHeader = null;
  }
}
