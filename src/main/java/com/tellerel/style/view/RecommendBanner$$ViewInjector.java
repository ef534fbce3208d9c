/*
 * Finds five children of a RecommendBanner by id, converts each to its field's type, and assigns
 * it to the matching package-private field. A missing id or a wrong type makes inject fail with
 * the quoted field description.
 */
package com.tellerel.style.view;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class RecommendBanner$$ViewInjector<T extends RecommendBanner> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommend_banner_body, "field 'body'");
    target.body = finder.castView(view, R.id.recommend_banner_body, "field 'body'");
    view = finder.findRequiredView(source, R.id.recommend_banner_label, "field 'imvLabel'");
    target.imvLabel = finder.castView(view, R.id.recommend_banner_label, "field 'imvLabel'");
    view = finder.findRequiredView(source, R.id.recommend_banner_txv_content0, "field 'txvContent0'");
    target.txvContent0 = finder.castView(view, R.id.recommend_banner_txv_content0, "field 'txvContent0'");
    view = finder.findRequiredView(source, R.id.recommend_banner_txv_content1, "field 'txvContent1'");
    target.txvContent1 = finder.castView(view, R.id.recommend_banner_txv_content1, "field 'txvContent1'");
    view = finder.findRequiredView(source, R.id.recommend_banner_txv_progress, "field 'txvProgress'");
    target.txvProgress = finder.castView(view, R.id.recommend_banner_txv_progress, "field 'txvProgress'");
  }

  /**
   * Nulls the same five fields that inject set. The views themselves stay in the layout.
   */
  @Override public void reset(T target) {
    target.body = null;
    target.imvLabel = null;
    target.txvContent0 = null;
    target.txvContent1 = null;
    target.txvProgress = null;
  }
}
