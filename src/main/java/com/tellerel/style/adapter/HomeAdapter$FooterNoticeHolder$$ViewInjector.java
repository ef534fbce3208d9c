/*
 * Wires the footer holder to its layout. inject stores the foldable title and detail views in
 * fields and attaches click listeners that call the holder's three click methods. reset nulls only
 * those two fields. The terms and email views are looked up only to receive listeners, so no field
 * keeps them, and their listeners stay on the views after reset.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class HomeAdapter$FooterNoticeHolder$$ViewInjector<T extends HomeAdapter.FooterNoticeHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.foldable_title, "field 'foldableTitle' and method 'onClickFoldableTitleBtn'");
    target.foldableTitle = finder.castView(view, R.id.foldable_title, "field 'foldableTitle'");
    // A DebouncingOnClickListener forwards to the target only the clicks its debounce lets
    // through, so rapid double taps do not run the handler twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickFoldableTitleBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.footer_detail, "field 'footerDetail'");
    target.footerDetail = view;
    view = finder.findRequiredView(source, R.id.terms_of_use, "method 'OnClickTermsOfUse'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.OnClickTermsOfUse();
        }
      });
    view = finder.findRequiredView(source, R.id.footer_email, "method 'OnClickFooterEmail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.OnClickFooterEmail();
        }
      });
  }

  @Override public void reset(T target) {
    target.foldableTitle = null;
    target.footerDetail = null;
  }
}
