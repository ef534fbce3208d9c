/*
 * Fills RecommendActivity's toolbar and rcv fields. inject finds each required id in source
 * through the finder, failing if it is absent, and casts the view to the field's type. reset sets
 * both fields back to null.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

// Generated code from Butter Knife. Do not modify!
public class RecommendActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.RecommendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recommend_rcv, "field 'rcv'");
    target.rcv = finder.castView(view, R.id.recommend_rcv, "field 'rcv'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.rcv = null;
  }
}
