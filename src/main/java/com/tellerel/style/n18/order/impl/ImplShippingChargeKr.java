/*
 * Computes shipping per merchant group from flat per-product charges, not weight.
 * getCartItemGroupShippingCharge does the work; the cart, selected-cart and per-group list methods
 * sum or collect its result over shoppingCartItemGroups. An address of type 3 makes the charge 0,
 * and a null address counts as domestic. The order-level and EMS methods return 0.
 */
package com.tellerel.style.n18.order.impl;

import android.content.Context;

import com.cysanix.util.IoUtils;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.n18.order.api.IShippingCharge;

import java.util.ArrayList;
import java.util.List;

public class ImplShippingChargeKr implements IShippingCharge{

    @Override
    public int getCartShippingCharge(Context context, ShoppingCart cart, ShippingAddress address) {

        int totalShippingCharge = 0;
        // 해외배송일 경우 무조건 무료 배송
        if( (address != null && address.type == 3) ){
            totalShippingCharge = 0;

        }else{ // 국내 일 경우 배송 그룹 만들어서 계산

            for (ShoppingCart.ShoppingCartItemGroup cartGroup : cart.shoppingCartItemGroups) {
                // Each group is charged separately, so charges from different merchants add up.
                totalShippingCharge += getCartItemGroupShippingCharge(context, cartGroup, address);
            }

        }


        return totalShippingCharge;
    }

    @Override
    public int getSelectedShippingCharge(Context context, ShoppingCart shoppingCart) {
        ShoppingCart cart = shoppingCart.getSelectCart();
        int totalShippingCharge = 0;

        for (ShoppingCart.ShoppingCartItemGroup cartGroup : cart.shoppingCartItemGroups) {
            // With a null address the selected items are charged at the plain domestic rate, never
            // the special-area one.
            totalShippingCharge += getCartItemGroupShippingCharge(context, cartGroup, null);
        }

        return totalShippingCharge;
    }



    @Override
    public int getSalesGroupShippingCharge(SalesGroup salesGroup) {
        // This and the order and EMS methods below return a fixed 0.
        return 0;
    }

    @Override
    public int calculateMinusWeightPrice(Context context, SalesGroup salesGroup, Sales sales) {
        return 0;
    }

    @Override
    public int getSalesShippingChargeExceptPaidCancel(Context context, SalesGroup salesGroup) {
        return 0;
    }

    @Override
    public double getSalesShippingWeightExceptPaidCancel(Context context, SalesGroup salesGroup) {
        return 0;
    }

    @Override
    public int getEmsPrice(Context context, double weight) {
        return 0;
    }

    @Override
    public int getCartItemGroupShippingCharge(Context context, ShoppingCart.ShoppingCartItemGroup cartItemGroup, ShippingAddress address) {
        int totalShippingCharge = 0;


        // address가 null일 경우 기본 배송은 국내배송이므로
        if(address == null || (address != null && address.type != 3)){
            int totalSalesPrice = 0;

            // The charge is overwritten per item, not added, so a group's charge is the last
            // qualifying item's charge or the merchant's specialShippingCharge. Example: A at
            // charge 3000 and price 10000 with qty 2, then B at charge 2500 and price 5000 with
            // qty 1, give charge 2500 and sales total 25000. With shippingRefValue 20000 that
            // charge then drops to 0.
            for (ShoppingCart.ShoppingCartItem item : cartItemGroup.shoppingCartItems) {

                if (item.product.shippingChargeYn && item.product.shippingCharge != 0) {


                    int itemPrice = 0;

                    // 할인 계산
                    int realPrice = item.product.getRealPrice();
                    itemPrice = (realPrice * IoUtils.parseInt(item.qty));

                    totalSalesPrice += itemPrice;


                    if(address != null && address.specialAreaYn){
                        // 제주 또는 도서 산간 일 경우 그룹 마다 배송비가 다를 수 있음 (특별 배송비)
                        totalShippingCharge = cartItemGroup.merchant.specialShippingCharge;
                    }else {
                        totalShippingCharge = item.product.shippingCharge;
                    }

                } else{
                    // One item without a charge makes the whole group free. Breaking also stops
                    // the sales total early, but the free-shipping check below can only keep the
                    // charge at 0.
                    totalShippingCharge = 0;
                    break;
                }
            }


            // totalSalesPrice 기준으로 배송 무료 처리가 되어야 하는지 처리
            int shippingRefValue = cartItemGroup.merchant.shippingRefValue; //무료 배송 기준가

            // A threshold of 0 or less turns free shipping off.
            if(shippingRefValue > 0) {
                if (totalSalesPrice >= shippingRefValue) { //무료 배송 기준가보다 이상이면 배송비 무료 처리.
                    totalShippingCharge = 0;
                }
            }
        }


        return totalShippingCharge;
    }

    @Override
    public List<GroupShippingCharge> getGroupShippingChargeList(Context context, ShoppingCart cart) {
        ArrayList<GroupShippingCharge> list = new ArrayList<>();

        for (ShoppingCart.ShoppingCartItemGroup cartGroup : cart.shoppingCartItemGroups) {
            GroupShippingCharge item = new GroupShippingCharge();
            item.merchatName = cartGroup.merchant.getTitle();
            // The null address prices each group as domestic without the special-area charge.
            item.shippngCharge = getCartItemGroupShippingCharge(context, cartGroup, null);

            list.add(item);
        }

        return list;
    }
}
