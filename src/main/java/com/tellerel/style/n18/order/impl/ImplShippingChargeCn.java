/*
 * Computes shipping charges by weight. Each routine sums productCategoryWeight times the parsed
 * qty over items whose product has shippingChargeYn. getEmsPrice then maps a positive total to a
 * price from the session Info's emsChargeMap, and a zero total gives 0 without a lookup. Cart
 * methods cover all items or only the selected cart. Order methods count only sales in PAIDDONE,
 * SALESDONE or PAIDREQ. getEmsPrice treats emsChargeMap as ordered by ascending weight.
 */
package com.tellerel.style.n18.order.impl;

import android.content.Context;

import com.cysanix.util.IoUtils;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.CnEmsWeight;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.n18.order.api.IShippingCharge;

import java.util.ArrayList;
import java.util.List;

public class ImplShippingChargeCn implements IShippingCharge {

    @Override
    public int getCartShippingCharge(Context context, ShoppingCart cart, ShippingAddress address) {
        // Weighs every item in every group of the cart; address is not used.
        return sumShippingChargeByWeight(context, cart);
    }

    @Override
    public int getSelectedShippingCharge(Context context, ShoppingCart shoppingCart) {
        ShoppingCart cart = shoppingCart.getSelectCart();
        return sumShippingChargeByWeight(context, cart);
    }

    @Override
    public int getSalesGroupShippingCharge(SalesGroup salesGroup) {
        SalesGroup.PaymentInfo pinfo = salesGroup.paymentInfo;
        // Returns the stored payment total instead of recomputing it.
        return pinfo.totalShippingCharge;
    }

    @Override
    public int calculateMinusWeightPrice(Context context, SalesGroup salesGroup, Sales sales) {
        int price = 0;
        // Any null argument gives 0.
        if(context == null || sales == null || salesGroup == null) return price;

        // Example: counted lines weighing 1.5 and 0.5, where this sales is the 0.5 one with qty 1
        // and shippingChargeYn, leave 1.5 to be priced.
        double totalWeight = getSalesShippingWeightExceptPaidCancel(context, salesGroup);

        // '배송비 포함' 대상 상품이면 해당 sales 의 무게를 뺀다.
        double saleWeight = 0;
        if(sales.product.shippingChargeYn == true){
            saleWeight = sales.product.productCategoryWeight * IoUtils.parseInt(sales.qty);
        }

        totalWeight-= saleWeight;
        // A remaining weight of zero or less, as when this line carried all the weight, gives 0.
        if(totalWeight > 0){
            price = getEmsPrice(context, totalWeight);
        }

        return price;
    }

    @Override
    public int getSalesShippingChargeExceptPaidCancel(Context context, SalesGroup salesGroup) {
        int realShippingCharge = 0;
        double totalWeight = 0;

        for(Sales sale : salesGroup.salesList) {

            // Lines in any other status add no weight.
            if (sale.currentStatus.equals("PAIDDONE")     // 결제완료
                    || sale.currentStatus.equals("SALESDONE")   // 판매완료
                    || sale.currentStatus.equals("PAIDREQ")  // 결제요청
                    ){

                if (sale.product.shippingChargeYn) {
                    totalWeight += (sale.product.productCategoryWeight * IoUtils.parseInt(sale.qty));
                }
            }
        }

        if(totalWeight > 0){
            realShippingCharge = getEmsPrice(context, totalWeight);
        }
        return realShippingCharge;
    }

    @Override
    public double getSalesShippingWeightExceptPaidCancel(Context context, SalesGroup salesGroup) {
        // Applies the same filter as getSalesShippingChargeExceptPaidCancel, but returns the raw
        // weight that calculateMinusWeightPrice subtracts from.
        double totalWeight = 0;

        for(Sales sale : salesGroup.salesList) {

            if (sale.currentStatus.equals("PAIDDONE")     // 결제완료
                    || sale.currentStatus.equals("SALESDONE")   // 판매완료
                    || sale.currentStatus.equals("PAIDREQ")  // 결제요청
                    ){

                if (sale.product.shippingChargeYn) {
                    totalWeight += (sale.product.productCategoryWeight * IoUtils.parseInt(sale.qty));
                }
            }
        }
        return totalWeight;
    }

    /**
     * Sums flat per-item shippingCharge times qty rather than pricing by weight.
     */
    private int sumShippingCharge(ShoppingCart shoppingCart) {
        int totalShippingCharge = 0;
        for (ShoppingCart.ShoppingCartItemGroup cartGroup : shoppingCart.shoppingCartItemGroups) {
            for (ShoppingCart.ShoppingCartItem item : cartGroup.shoppingCartItems) {
                if (item.product.shippingChargeYn) {
                    totalShippingCharge += item.product.shippingCharge * IoUtils.parseInt(item.qty);
                }
            }
        }
        return totalShippingCharge;
    }

    /**
     * Shared by both cart methods, so the full cart and the selected cart are priced the same way.
     */
    private int sumShippingChargeByWeight(Context context, ShoppingCart shoppingCart) {
        int totalShippingCharge = 0;
        double totalWeight = 0;
        for (ShoppingCart.ShoppingCartItemGroup cartGroup : shoppingCart.shoppingCartItemGroups) {
            for (ShoppingCart.ShoppingCartItem item : cartGroup.shoppingCartItems) {
                if (item.product.shippingChargeYn) {
                    totalWeight += (item.product.productCategoryWeight * IoUtils.parseInt(item.qty));
                }
            }
        }

        if(totalWeight > 0){
            totalShippingCharge = getEmsPrice(context, totalWeight);
        }

        return totalShippingCharge;
    }


    @Override
    public int getEmsPrice(Context context, double weight) {

        int price = 0;
        Info info = SessionManager.getInfo(context);


        List<CnEmsWeight> ems = info.emsChargeMap;

        // An empty table prices every weight at 0.
        if(ems.size() == 0) { //error check
            price  = 0;

        } else if(weight < ems.get(0).weight) {
            price  = ems.get(0).price;

        } else if(weight > ems.get(ems.size()-1).weight) {
            // 최대 무게를 넘으면 상한 가격 16777200
            price  = 0xFFFFF0;
        } else {

            // Picks the first entry whose weight is equal or greater, so a weight between tiers
            // rounds up to the next tier. Example with (1.0, 100), (2.0, 150), (3.0, 200): 0.5
            // gives 100 from the first branch, 2.0 gives 150 by exact match, 2.3 gives 200, and
            // 3.5 gets the fixed cap. The loop always finds an entry because weight is within the
            // last tier here.
            for(int i = 0; i < ems.size(); i++){
                CnEmsWeight item = ems.get(i);
                if(weight == item.weight){
                    price  = item.price;
                    break;
                } else if(weight < item.weight){

                    price  = ems.get(i).price;
                    break;
                }
            }

        }
        return price;
    }

    @Override
    public int getCartItemGroupShippingCharge(Context context, ShoppingCart.ShoppingCartItemGroup cartItemGroup, ShippingAddress address) {
        // Prices one merchant group on its own weight; address is not used.
        int totalShippingCharge = 0;

        double totalWeight = 0;
        for (ShoppingCart.ShoppingCartItem item : cartItemGroup.shoppingCartItems) {
            if (item.product.shippingChargeYn) {
                totalWeight += (item.product.productCategoryWeight * IoUtils.parseInt(item.qty));
            }
        }

        if(totalWeight > 0){
            totalShippingCharge = getEmsPrice(context, totalWeight);
        }


        return totalShippingCharge;
    }

    @Override
    public List<GroupShippingCharge> getGroupShippingChargeList(Context context, ShoppingCart cart) {
        // Always returns an empty list.
        ArrayList<GroupShippingCharge> list = new ArrayList<>();

        return list;
    }

}
