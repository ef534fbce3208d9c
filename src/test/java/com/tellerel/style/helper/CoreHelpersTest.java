/*
 * Checks two helpers without the server. The shipping fee calculator takes, from the stored info
 * document's weight steps for the chosen vendor, the price of the first step whose weight covers
 * the parcel, and it sums a cart group's chargeable weight. The image link helpers write size and
 * crop options into an https link.
 */
package com.tellerel.style.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.tellerel.style.TestHost;
import com.tellerel.style.model.CnEmsWeight;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.n18.order.contract.ShippingFeeCalculator;
import com.tellerel.style.n18.order.presenter.DefaultShippingFeeCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared helpers: shipping fees from Info's charge maps, image links. */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Test
    public void shippingFeeFollowsWeightStepsOfTheChosenVendor() {
        Context context = RuntimeEnvironment.getApplication();
        Info info = new Info();
        info.emsChargeMap.add(step(0.5, 100));
        info.emsChargeMap.add(step(1.0, 150));
        info.emsChargeMap.add(step(2.0, 200));
        info.iexpressChargeMap.add(step(1.0, 80));
        info.iexpressChargeMap.add(step(3.0, 120));
        // The steps reach the calculator only through the stored info document: written as JSON
        // under "info" in the "preference" file and committed before the app is reset and the
        // calculator built.
        context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString("info", new Gson().toJson(info)).commit();
        TestHost.freshApp();
        ShippingFeeCalculator calculator = new DefaultShippingFeeCalculator(context);

        // 0.3 falls in the 0.5 step (100), 1.0 matches its own step exactly (150), 1.2 goes up to
        // the 2.0 step (200), and 2.5 lies past the last step, where the fee is the fixed
        // 16777200.
        assertEquals(100, calculator.calcFeeByWeight(context, 0.3));
        assertEquals(150, calculator.calcFeeByWeight(context, 1.0));
        assertEquals(200, calculator.calcFeeByWeight(context, 1.2));
        assertEquals(16777200, calculator.calcFeeByWeight(context, 2.5));

        // 2 x 0.4 counts; the item without shipping charge adds no weight.
        ShoppingCart.ShoppingCartItemGroup group = new ShoppingCart.ShoppingCartItemGroup();
        // Weight is product weight times the quantity string: 2 x 0.4 = 0.8 lands in the 1.0 step,
        // 150; the 5.0 item is left out because shippingChargeYn is false.
        group.shoppingCartItems.add(item(0.4, "2", true));
        group.shoppingCartItems.add(item(5.0, "1", false));
        assertEquals(150, calculator.calcFeeForGroup(context, group, null, null));

        // After IEXPRESS is chosen, later calls use iexpressChargeMap: the same 0.8 group costs
        // 80, 2.5 falls in the 3.0 step (120), and 3.5 is past it.
        calculator.setShippingType("IEXPRESS");
        assertEquals(80, calculator.calcFeeForGroup(context, group, null, null));
        assertEquals(120, calculator.calcFeeByWeight(context, 2.5));
        assertEquals(16777200, calculator.calcFeeByWeight(context, 3.5));
    }

    @Test
    public void sizedImageLinksKeepASecureScheme() {
        // The empty segment between a/ and p1 receives the width, the crop and q50, and the https
        // scheme is kept.
        assertEquals("https://img.example/a/w100,crop_top,q50/p1", ImageUrlBuilder.buildWidthUrl("https://img.example/a//p1", 100, "crop_top"));
        // RolUrlHelper writes w100h100 with the crop into the same gap and appends the jpg
        // extension.
        assertEquals("https://img.example/a/w100h100,crop/p1.jpg", RolUrlHelper.url("https://img.example/a//p1", 100, "crop", "jpg", false));
    }

    private static CnEmsWeight step(double weight, int price) {
        CnEmsWeight w = new CnEmsWeight();
        w.weight = weight;
        w.price = price;
        return w;
    }

    private static ShoppingCart.ShoppingCartItem item(double weight, String qty, boolean charged) {
        ShoppingCart.ShoppingCartItem item = new ShoppingCart.ShoppingCartItem();
        item.product = new Product();
        item.product.productCategoryWeight = weight;
        item.product.shippingChargeYn = charged;
        item.qty = qty;
        return item;
    }
}
