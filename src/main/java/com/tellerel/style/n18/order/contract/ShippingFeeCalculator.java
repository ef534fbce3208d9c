/*
 * Computes shipping fees for a whole cart, a single cart group or a raw weight under a selectable
 * shipping type, and lists fee options. In DefaultShippingFeeCalculator the cart and group methods
 * sum item weights and pass the total to calcFeeByWeight.
 */
package com.tellerel.style.n18.order.contract;

import android.content.Context;

import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;

import java.util.List;

public interface ShippingFeeCalculator {

    /**
     * One named shipping choice with its fee, the element type returned by getShippingOptions.
     */
    static public class ShippingFeeOption {
        public String  name;
        public int     fee;
    }

    public void setShippingType(String type);

    public String getShippingType();

    public int calcFeeForCartWithCoupon(Context context, ShoppingCart cart, ShippingAddress selectAddr, CouponAutoSelectVerify verify);

    public int calcFeeForCart(Context context, ShoppingCart cart);

    public int calcFeeForGroup(Context context, ShoppingCart.ShoppingCartItemGroup group, ShippingAddress selectAddr, CouponAutoSelectVerify verify);

    public int calcFeeByWeight(Context context, double productsWeight);

    public List<ShippingFeeOption> getShippingOptions(Context context, ShoppingCart cart);
}
