/*
 * Binds the toolbar, the orders panel, the no-order panel and the list to fields on the activity
 * by resource id, failing when any one is missing. The two panels are plain Views, so they are
 * taken without a cast. reset nulls all four fields again.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class TalkExchangeActivity$$ViewInjector<T extends TalkExchangeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.toolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.pnlOrders = finder.findRequiredView(source, R.id.talk_order_pnl_orders, "field 'pnlOrders'");
        target.pnlNoOrder = finder.findRequiredView(source, R.id.talk_order_pnl_no_order, "field 'pnlNoOrder'");
        target.rcv = finder.castView((View)finder.findRequiredView(source, R.id.talk_order_rcv, "field 'rcv'"), R.id.talk_order_rcv, "field 'rcv'");
    }

    @Override
    public void reset(T target) {
        target.toolbar = null;
        target.pnlOrders = null;
        target.pnlNoOrder = null;
        target.rcv = null;
    }
}
