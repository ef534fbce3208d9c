/*
 * Assigns the refund policy screen's toolbar and policy text view from the layout in inject, and
 * nulls both in reset. inject must run before the activity touches either field, and a missing or
 * mistyped view makes findRequiredView or castView throw with the field name.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ProductRefundPolicyActivity$$ViewInjector<T extends ProductRefundPolicyActivity>
    implements ButterKnife.Injector<T>
{

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.toolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
    target.tvRefundPolicy = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.refund_policy, "field 'tvRefundPolicy'"), R.id.refund_policy, "field 'tvRefundPolicy'"));
  }

  @Override
  public void reset(T target)
  {
    target.toolbar = null;
    target.tvRefundPolicy = null;
  }
}
