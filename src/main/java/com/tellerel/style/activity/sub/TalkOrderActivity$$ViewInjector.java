/*
 * Binds the four view fields of TalkOrderActivity from a layout source and clears them again.
 * inject looks up each id as required and casts only where the field type is narrower than View.
 * reset nulls the same four fields so the views can be released.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class TalkOrderActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.TalkOrderActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with the quoted field description when an id is absent, so all four
     * ids must exist in the layout being bound.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.talk_order_pnl_orders, "field 'pnlOrders'");
        target.pnlOrders = view;
        view = finder.findRequiredView(source, R.id.talk_order_pnl_no_order, "field 'pnlNoOrder'");
        target.pnlNoOrder = view;
        view = finder.findRequiredView(source, R.id.talk_order_rcv, "field 'rcv'");
        target.rcv = finder.castView(view, R.id.talk_order_rcv, "field 'rcv'");
    }

    @Override public void reset(T target) {
        target.toolbar = null;
        target.pnlOrders = null;
        target.pnlNoOrder = null;
        target.rcv = null;
    }
}
