/*
 * Declares the shipping charge queries the order and cart screens rely on. Charges can be computed
 * for a whole cart, for one cart item group, for the selected items, or per merchant group. For
 * placed orders, charges and weights can be computed over a sales group excluding paid
 * cancellations. An EMS price can be derived from a weight.
 */
package com.tellerel.style.n18.order.api;

import android.content.Context;

import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;

import java.util.List;

/**
 * 배송비 처리에 필요한 정보에 접근할때 사용하는 API
 */
public interface IShippingCharge {

    int MAX_CN_SHIPPING_CHARGE_PRICE = 0xFFFFF0;

    /**
     * Pairs one charge amount with a merchant name; getGroupShippingChargeList returns a list of
     * these.
     */
    class GroupShippingCharge {
        public int shippngCharge;
        public String merchatName;
    }

    int calculateMinusWeightPrice(Context context, SalesGroup salesGroup, Sales sales);
    List<GroupShippingCharge> getGroupShippingChargeList(Context context, ShoppingCart cart);
    int getCartShippingCharge(Context context, ShoppingCart cart, ShippingAddress address);
    int getCartItemGroupShippingCharge(Context context, ShoppingCart.ShoppingCartItemGroup group, ShippingAddress address);
    int getSelectedShippingCharge(Context context, ShoppingCart shoppingCart);

    int getSalesGroupShippingCharge(SalesGroup salesGroup);
    int getSalesShippingChargeExceptPaidCancel(Context context, SalesGroup salesGroup);
    double getSalesShippingWeightExceptPaidCancel(Context context, SalesGroup salesGroup);
    int getEmsPrice(Context context, double weightCount);
}
