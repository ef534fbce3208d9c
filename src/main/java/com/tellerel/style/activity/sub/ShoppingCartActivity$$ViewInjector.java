/*
 * Binds the shopping cart screen's views to fields on the activity and wires three click handlers
 * back into it. inject looks up each view by resource id through the finder and casts it to the
 * field's type; a missing view fails with the quoted field description. For close, pay and
 * check-all, the same looked-up view also gets a debouncing listener that calls the matching
 * activity method. reset nulls every field that inject assigned. The activity calls inject only
 * after setContentView, so all the ids can be found.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class ShoppingCartActivity$$ViewInjector<T extends ShoppingCartActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup reports the quoted description on failure, so a missing id names
        // the field that needed it.
        target.mRecyclerView = finder.castView((View)finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        // One lookup serves as both the field value and the click source, so its description names
        // the field and the method together.
        View view = finder.findRequiredView(source, R.id.close_image, "field 'closeImage' and method 'onClickClose'");
        target.closeImage = finder.castView(view, R.id.close_image, "field 'closeImage'");
        // The debouncing listener collapses rapid repeat taps into a single doClick, so a double
        // tap does not call onClickClose twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
        target.optionView = finder.castView((View)finder.findRequiredView(source, R.id.option_view, "field 'optionView'"), R.id.option_view, "field 'optionView'");
        target.totalPriceText = finder.castView((View)finder.findRequiredView(source, R.id.total_price, "field 'totalPriceText'"), R.id.total_price, "field 'totalPriceText'");
        target.shippingCostText = finder.castView((View)finder.findRequiredView(source, R.id.shipping_cost, "field 'shippingCostText'"), R.id.shipping_cost, "field 'shippingCostText'");
        target.merchantShippingChargeLayout = finder.castView((View)finder.findRequiredView(source, R.id.merchant_shipping_charge_list, "field 'merchantShippingChargeLayout'"), R.id.merchant_shipping_charge_list, "field 'merchantShippingChargeLayout'");
        target.merchantShippingChargeLayoutContainer = finder.castView((View)finder.findRequiredView(source, R.id.merchant_shipping_charge_list_container, "field 'merchantShippingChargeLayoutContainer'"), R.id.merchant_shipping_charge_list_container, "field 'merchantShippingChargeLayoutContainer'");
        // The local view is reused here, so the listener below is attached to the pay button and
        // not to the close image.
        view = finder.findRequiredView(source, R.id.pay, "field 'payButton' and method 'onClickPay'");
        target.payButton = finder.castView(view, R.id.pay, "field 'payButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPay();
            }
        });
        view = finder.findRequiredView(source, R.id.check_all, "field 'allCheck' and method 'OnClickCheckAll'");
        target.allCheck = finder.castView(view, R.id.check_all, "field 'allCheck'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickCheckAll();
            }
        });
        target.emptyTitle = finder.castView((View)finder.findRequiredView(source, R.id.empty_title, "field 'emptyTitle'"), R.id.empty_title, "field 'emptyTitle'");
        // emptyLayout is declared as a plain View, so no cast is needed.
        target.emptyLayout = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.activityTitle = finder.castView((View)finder.findRequiredView(source, R.id.shopping_bag_title, "field 'activityTitle'"), R.id.shopping_bag_title, "field 'activityTitle'");
    }

    /**
     * Nulls the same twelve fields that inject assigned. The click listeners stay on the views
     * themselves.
     */
    @Override
    public void reset(T target) {
        target.mRecyclerView = null;
        target.closeImage = null;
        target.optionView = null;
        target.totalPriceText = null;
        target.shippingCostText = null;
        target.merchantShippingChargeLayout = null;
        target.merchantShippingChargeLayoutContainer = null;
        target.payButton = null;
        target.allCheck = null;
        target.emptyTitle = null;
        target.emptyLayout = null;
        target.activityTitle = null;
    }
}
