package com.tellerel.style.n18.order.contract;

import android.content.Context;

import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;

import java.util.List;

/**
 * Computes shipping fees as whole currency units. In the default implementation, the shipping type
 * picks which fee table calcFeeByWeight reads.
 */
public interface ShippingFeeCalculator {

    /**
     * One selectable shipping method and the fee it would cost.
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

    // Names the screens call: each is the member above under another name.

    default void setShippingVendor(String type) { setShippingType(type); }

    default void setCarrier(String type) { setShippingType(type); }

    default String getShippingVendorId() { return getShippingType(); }

    default int calculateShippingCharge(Context context, ShoppingCart cart, ShippingAddress selectAddr, CouponAutoSelectVerify verify) {
        return calcFeeForCartWithCoupon(context, cart, selectAddr, verify);
    }

    default int calculateShippingCharge(Context context, ShoppingCart cart) { return calcFeeForCart(context, cart); }

    default int calculateGroupShippingCharge(Context context, ShoppingCart.ShoppingCartItemGroup group, ShippingAddress selectAddr, CouponAutoSelectVerify verify) {
        return calcFeeForGroup(context, group, selectAddr, verify);
    }

    /** The fee for this weight: 16777200 when it is above the last step of the fee table. */
    default int checkWeightLimit(Context context, double productsWeight) { return calcFeeByWeight(context, productsWeight); }

    default int isCanOrder(Context context, double productsWeight) { return calcFeeByWeight(context, productsWeight); }

    default List<ShippingFeeOption> getShippingFeeOptions(Context context, ShoppingCart cart) { return getShippingOptions(context, cart); }
}
