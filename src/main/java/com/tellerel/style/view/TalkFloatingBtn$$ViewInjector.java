/*
 * Binds TalkFloatingBtn's panel and badge views for ButterKnife. inject looks up each required id
 * in the source, casts it to the field's type and stores it on the target, and reset sets both
 * fields back to null. findRequiredView fails with the quoted field name in its message when an id
 * is missing.
 */
package com.tellerel.style.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class TalkFloatingBtn$$ViewInjector<T extends TalkFloatingBtn> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id._talk_floating_pnl, "field 'pnl'");
    target.pnl = finder.castView(view, R.id._talk_floating_pnl, "field 'pnl'");
    view = finder.findRequiredView(source, R.id._talk_floating_badge, "field 'badge'");
    target.badge = finder.castView(view, R.id._talk_floating_badge, "field 'badge'");
  }

  @Override public void reset(T target) {
    target.pnl = null;
    target.badge = null;
  }
}
