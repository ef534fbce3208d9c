package com.tellerel.style.order;

import static com.tellerel.style.TestHost.call;
import static com.tellerel.style.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.tellerel.fashion.R;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.activity.sub.TalkExchangeActivity;
import com.tellerel.style.activity.sub.TalkOrderActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.server.StyleServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.Callback;

/** Orders after payment: one item (status circles, tracking code), and the chat's order pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest {
    private static StyleServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StyleServer.start().useForApp();
        server.setPaymentPaid(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void orderItemStatusAndTracking() throws Exception {
        SalesGroup group = paidOrder("p1", "p3");
        ProductOrderInfoActivity item = Robolectric.buildActivity(ProductOrderInfoActivity.class,
                new Intent().putExtra("sales", group.salesList.get(0)).putExtra("sales_group", group)).setup().get();
        // the status circles and the tracking code of the shipping company
        idleUntil("the tracking code", () -> TestHost.texts(item.getWindow().getDecorView()).contains(group.salesList.get(0).shippingCode + " EMS"));
        assertTrue(TestHost.texts(item.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("备货中", "配送完成")));
    }

    @Test
    public void pickersReturnTheOrder() throws Exception {
        SalesGroup group = paidOrder("p1");
        TalkOrderActivity order = Robolectric.buildActivity(TalkOrderActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        idleUntil("the orders", () -> order.findViewById(R.id.talk_order_item_btn_send) != null);
        order.findViewById(R.id.talk_order_item_btn_send).performClick();
        assertEquals(200, shadowOf(order).getResultCode());
        JSONObject info = new JSONObject(shadowOf(order).getResultIntent().getStringExtra("result")).getJSONObject("ord_info");
        assertEquals(group.salesGroupId, info.getString("ord_group_no"));
        assertEquals("p1", info.getJSONArray("ord_list").getJSONObject(0).getString("prod_id"));

        TalkExchangeActivity exchange = Robolectric.buildActivity(TalkExchangeActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        idleUntil("the exchangeable orders", () -> exchange.findViewById(R.id.talk_exchange_item_btn_exchange) != null);
        exchange.findViewById(R.id.talk_exchange_item_btn_exchange).performClick();
        assertEquals(200, shadowOf(exchange).getResultCode());
        assertTrue(shadowOf(exchange).getResultIntent().getStringExtra("result").contains(group.salesList.get(0).salesId));
    }

    /** A new user's order of these products, placed and paid through the server. */
    private static SalesGroup paidOrder(String... productIds) throws Exception {
        TestHost.freshApp();
        TestHost.signUp(server, TestHost.newMdn());
        ShippingAddress address = new ShippingAddress();
        address.recipient = "Amy";
        address.phone = "+86 13912345678";
        address.address1 = "浙江省";
        address.address2 = "杭州市";
        address.address3 = "文一路 1号";
        String addressId = call((Callback<List<ShippingAddress>> cb) -> ApiManager.styleService.postShippingAddress(address, cb)).get(0).addressId;
        for (String id : productIds) TestHost.addToCart(id, 1);
        ShoppingCart cart = call((Callback<ShoppingCart> cb) -> ApiManager.styleService.getShoppingCart(cb));
        for (ShoppingCart.ShoppingCartItem i : cart.getCartItems()) i.isChecked = true;
        cart.shippingAddressId = addressId;
        cart.shippingVendorId = "CJ";
        ShoppingCart placed = cart;
        SalesGroup group = call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.postSales(placed, cb)).get(0);
        Request request = new Request.Builder().url(System.getProperty("style.payment.url")).post(new FormEncodingBuilder()
                .add("P_OID", group.salesGroupId).add("P_AMT", String.valueOf(group.totalPaymentPrice)).add("P_NEXT_URL", group.salesList.get(0).returnURL).build()).build();
        new OkHttpClient().newCall(request).execute().body().string();
        return group(group.salesGroupId);
    }

    private static SalesGroup group(String id) {
        return call((Callback<SalesGroup> cb) -> ApiManager.styleService.getSalesGroup(id, cb));
    }
}
