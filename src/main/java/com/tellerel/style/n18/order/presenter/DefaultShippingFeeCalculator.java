/*
 * Computes shipping fees from product weight, using the fee tables in the session's Info. The
 * table is chosen by shipping type: "CJ" or any unknown type uses emsChargeMap, and "IEXPRESS"
 * uses iexpressChargeMap. Cart fees first compare the cart's total price with the free-shipping
 * threshold Info.shippingRefValue. If the fee applies, they sum the weight of chargeable items and
 * look it up. Group fees skip the threshold check, and getShippingOptions always returns an empty
 * list.
 */
package com.tellerel.style.n18.order.presenter;

import android.content.Context;
import android.widget.Toast;

import com.cysanix.util.PageCalculator;
import com.tellerel.style.activity.sub.BillShoppingCartActivity;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.CnEmsWeight;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.n18.order.contract.ShippingFeeCalculator;

import java.util.ArrayList;
import java.util.List;

public class DefaultShippingFeeCalculator implements ShippingFeeCalculator {

    private final static String tag = DefaultShippingFeeCalculator.class.getSimpleName();

    /**
     * Starts as "CJ"; setShippingType may replace it with any value, including null.
     */
    private String shippingType;
    private final Context context;

    public DefaultShippingFeeCalculator(Context context) {
        this.context = context;
        this.shippingType = "CJ";
    }

    @Override
    public void setShippingType(String type) {
        shippingType = type;
    }

    @Override
    public String getShippingType() {
        return shippingType;
    }

    /**
     * Charges the whole cart passed in, not only its selected part.
     */
    public int calcFeeForCartWithCoupon(Context context, ShoppingCart cart, ShippingAddress selectAddr, CouponAutoSelectVerify couponVerify) {
        return calcCartWeightFee(context, cart, couponVerify);
    }

    /**
     * Narrows to cart.getSelectCart() first, so only the selected items count toward the threshold
     * and the weight.
     */
    public int calcFeeForCart(Context context, ShoppingCart cart) {
        return calcCartWeightFee(context, cart.getSelectCart(), null);
    }

    /**
     * A shippingRefValue of 0 means free shipping; a missing Info becomes -1, which always
     * charges. Any other value is a price threshold: with 50000, a cart totaling 52000 skips the
     * fee and one at 48000 pays it. A negative value other than -1 is met by every non-negative
     * total.
     */
    private boolean shouldSkipFee(ShoppingCart cart, CouponAutoSelectVerify couponVerify) {
        boolean shouldSkip;
        int cnShippingFreeCharge;
        Info info = SessionManager.getInfo(context);
        if (info == null)
            cnShippingFreeCharge = -1;
        else
            cnShippingFreeCharge = info.shippingRefValue;

        if (cnShippingFreeCharge == 0) {
            // free shipping for any product
            shouldSkip = true;
        } else if (cnShippingFreeCharge == -1) {
            // charge to any product
            shouldSkip = false;
        } else {
            // charge or not by cart price
            if (sumCartPrice(cart) >= cnShippingFreeCharge) {
                shouldSkip = true;
            } else {
                shouldSkip = false;
            }
        }
        return shouldSkip;
    }

    private int calcCartWeightFee(Context context, ShoppingCart cart, CouponAutoSelectVerify couponVerify) {
        int shippingCharge = 0;
        if (!shouldSkipFee(cart, couponVerify)) {

            double weight = 0;
            // Only items with shippingChargeYn add weight, each as productCategoryWeight times
            // PageCalculator.toInt(qty). A total weight of 0 leaves the fee at 0.
            for (ShoppingCart.ShoppingCartItemGroup group : cart.shoppingCartItemGroups) {

                for (ShoppingCart.ShoppingCartItem item : group.shoppingCartItems) {
                    if (item.product.shippingChargeYn) {
                        weight += PageCalculator.toInt(item.qty) * item.product.productCategoryWeight;
                    }
                }
            }
            if (weight > 0) {
                shippingCharge = calcFeeByWeight(context, weight);
            }
            if (BillShoppingCartActivity.debugMode) {
                Toast.makeText(context, "[CN_DEBUG] weight=" + weight + " shippingCharge=" + shippingCharge, Toast.LENGTH_SHORT).show();
            }
        }
        return shippingCharge;
    }

    /**
     * No free-shipping check here: any chargeable weight is priced through calcFeeByWeight, and
     * zero weight gives 0.
     */
    @Override
    public int calcFeeForGroup(Context context, ShoppingCart.ShoppingCartItemGroup group, ShippingAddress selectAddr, CouponAutoSelectVerify couponVerify) {
        double weight = 0;
        for (ShoppingCart.ShoppingCartItem item : group.shoppingCartItems) {
            if (item.product.shippingChargeYn) {
                weight += item.product.productCategoryWeight * PageCalculator.toInt(item.qty);

            }
        }

        int shippingCharge;
        if (weight > 0) {
            shippingCharge = calcFeeByWeight(context, weight);
        } else {
            shippingCharge = 0;
        }
        return shippingCharge;
    }

    @Override
    public int calcFeeByWeight(Context context, double productsWeight) {
        List<CnEmsWeight> feeTable;
        Info info = SessionManager.getInfo(context);
        if (info == null)
            return 0;
        // A null shippingType throws in this switch.
        switch (shippingType) {
            case "CJ":
            default:
                 feeTable = info.emsChargeMap;
                break;

            case "IEXPRESS":
                feeTable = info.iexpressChargeMap;
                break;
        }
        // check 0 size
        if (feeTable == null || feeTable.size() == 0)
            return 0;

        // check minimun shipping charge
        if (productsWeight < feeTable.get(0).weight)
            return feeTable.get(0).price;

        // check maximun shipping charge
        final int size = feeTable.size();
        // Weights above the last table entry return the constant 16777200.
        if (productsWeight > feeTable.get(size - 1).weight)
            return 16777200;

        // normal case
        for (int i = 0; i < size; i++) {
            CnEmsWeight w = feeTable.get(i);
            if (productsWeight == w.weight) {
                return w.price;
            } else if (productsWeight < w.weight) {
                return feeTable.get(i).price;
            }
        }
        return 0;
    }

    @Override
    public List<ShippingFeeOption> getShippingOptions(Context context, ShoppingCart cart) {
        return new ArrayList<>();
    }

    /**
     * Sums getRealPrice() times quantity over every item, including items without
     * shippingChargeYn.
     */
    private int sumCartPrice(ShoppingCart cart) {
        int rtnPrice = 0;
        for (ShoppingCart.ShoppingCartItemGroup group : cart.shoppingCartItemGroups) {
            for (ShoppingCart.ShoppingCartItem item : group.shoppingCartItems) {
                int itemPrice = item.product.getRealPrice();
                rtnPrice += itemPrice * PageCalculator.toInt(item.qty);
            }
        }
        return rtnPrice;
    }
}
