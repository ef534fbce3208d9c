/*
 * Drives the order screens after payment in Robolectric against the test server. Each test places
 * and pays a fresh order through paidOrder, and some move its shipping on with advanceShipping.
 * The test then opens the screen with the extras the order list passes and clicks a button and
 * then the positive button of the dialog that follows. idleUntil waits for the outcome message.
 * Results are checked on screen (status text, button visibility) and on the server, by fetching
 * the sales group again with group().
 */
package com.tellerel.style.order;

import static com.tellerel.style.TestHost.call;
import static com.tellerel.style.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.BunchOrderInfoActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.activity.sub.TalkExchangeActivity;
import com.tellerel.style.activity.sub.TalkOrderActivity;
import com.tellerel.style.adapter.TalkExchangeAdapter;
import com.tellerel.style.adapter.TalkOrderAdapter;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;
import com.tellerel.style.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** Orders after payment: the receipt (cancel all, confirm all), one item (status circles, tracking code, cancel, refund, confirm, cancel request), and the chat's order pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest extends ShopHost {

    /**
     * Runs once before any test in the class, so every order paidOrder pays goes through with this
     * server setting in place.
     */
    @BeforeClass
    public static void paid() {
        server.setPaymentPaid(true);
    }

    /**
     * The item screen gets the group's first sale plus the whole group, and setup() takes it
     * through create, start and resume before the texts are read.
     */
    @Test
    public void orderItemStatusAndTracking() throws Exception {
        SalesGroup group = paidOrder("p1", "p3");
        ProductOrderInfoActivity item = Robolectric.buildActivity(ProductOrderInfoActivity.class,
                new Intent().putExtra("sales", group.salesList.get(0)).putExtra("sales_group", group)).setup().get();
        // the status circles and the tracking code of the shipping company
        idleUntil("the tracking code", () -> TestHost.texts(item.getWindow().getDecorView()).contains(group.salesList.get(0).shippingCode + " EMS"));
        // Both status circle labels must be among the window's texts once the tracking code has
        // appeared.
        assertTrue(TestHost.texts(item.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("备货中", "配送完成")));
    }

    @Test
    public void cancelItemWithRefundQuote() throws Exception {
        // Two products, but open() shows only the first sale, so the quote and the status checks
        // all concern that one item.
        SalesGroup group = paidOrder("p1", "p3");
        ProductOrderInfoActivity item = open(group);
        idleUntil("the cancel button", () -> item.findViewById(R.id.order_cancel).isShown());
        item.findViewById(R.id.order_cancel).performClick();
        // the quote names the item's price as the cancelled amount
        String price = CurrencyFormatter.formatPriceWithUnit(item, group.salesList.get(0).realPrice);
        // The expected amount is built with the same CurrencyFormatter call on the item's
        // realPrice, so the quote must contain that exact formatted string.
        idleUntil("the refund quote", () -> TestHost.dialogMessage() != null && TestHost.dialogMessage().contains(price));
        // When the quote is up, no LoadingDialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog's message is exactly the cancel-success string, not just
        // any dialog.
        idleUntil("cancelled", () -> item.getString(R.string.order_func_msg_cancle_order_ok).equals(TestHost.dialogMessage()));
        // Read back from the server, so this checks the stored status and not only the screen.
        assertEquals("PAIDCANCELREQ", group(group.salesGroupId).salesList.get(0).currentStatus);
        assertEquals(item.getString(R.string.status_billing_cancel), ((TextView) item.findViewById(R.id.current_status)).getText().toString());
        // After the cancel, the button must be gone so the item cannot be cancelled twice.
        assertTrue(!item.findViewById(R.id.order_cancel).isShown());
    }

    @Test
    public void refundRequestThenConfirmReceipt() throws Exception {
        SalesGroup delivered = paidOrder("p1");
        // After advanceShipping with 6, the screen must show the delivery-complete status, as the
        // next assertions check.
        server.advanceShipping(delivered.salesGroupId, 6);
        // Opened with a freshly fetched group, because `delivered` was fetched before shipping
        // advanced and would still carry the old status.
        ProductOrderInfoActivity item = open(group(delivered.salesGroupId));
        idleUntil("the confirm button", () -> item.findViewById(R.id.purchase_confirm).isShown());
        assertEquals(item.getString(R.string.status_delivery_complete), ((TextView) item.findViewById(R.id.current_status)).getText().toString());
        // refund: the product's Q&A page
        item.findViewById(R.id.purchase_refund).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that work queued by the dialog click runs before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent qna = shadowOf(item).getNextStartedActivity();
        assertEquals(DetailNssActivity.class.getName(), qna.getComponent().getClassName());
        assertEquals("p1", qna.getStringExtra("product_id"));
        // The default is false, so a missing extra fails the check.
        assertTrue(qna.getBooleanExtra("scroll_to_qna", false));
        // confirm receipt
        item.findViewById(R.id.purchase_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("confirmed", () -> item.getString(R.string.china_order_func_msg_purchase_ok).equals(TestHost.dialogMessage()));
        // The server status is checked separately from the label, so both the request and the
        // screen update are covered.
        assertEquals("SALESDONE", group(delivered.salesGroupId).salesList.get(0).currentStatus);
        assertEquals(item.getString(R.string.status_purchasing_confirm), ((TextView) item.findViewById(R.id.current_status)).getText().toString());
    }

    @Test
    public void cancelRequestThroughSupport() throws Exception {
        SalesGroup ready = paidOrder("p3");
        // After advanceShipping with 1, the item offers a cancel request instead of a direct
        // cancel, as the wait below requires.
        server.advanceShipping(ready.salesGroupId, 1);
        ProductOrderInfoActivity item = open(group(ready.salesGroupId));
        idleUntil("the cancel request button", () -> item.findViewById(R.id.order_cancel_request).isShown());
        item.findViewById(R.id.order_cancel_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("requested", () -> item.getString(R.string.china_order_func_msg_request_cancle_ok).equals(TestHost.dialogMessage()));
        // Takes the first support entry, which must be the request just sent, since paidOrder
        // began this test with a new member.
        Support request = call((Callback<Supports> cb) -> ApiManager.styleService.getSupports(cb)).supportList.get(0);
        assertEquals("p3", request.productId);
        // The message sent is the app's own fixed request text, not one the user typed.
        assertEquals(item.getString(R.string.china_order_func_msg_request_support_msg), request.userMessage);
    }

    @Test
    public void receiptCancelAllThenConfirmAll() throws Exception {
        // waiting for shipping: every item is cancelled at once
        SalesGroup waiting = paidOrder("p1", "p3");
        BunchOrderInfoActivity receipt = receipt(group(waiting.salesGroupId));
        // While the order waits for shipping, only cancel-all is offered.
        assertTrue(!receipt.findViewById(R.id.order_all_confirm_btn).isShown());
        receipt.findViewById(R.id.order_all_cancel_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("all cancelled", () -> receipt.getString(R.string.order_func_msg_cancle_order_ok).equals(TestHost.dialogMessage()));
        // Every item in the group must have moved, not just the first.
        for (Sales s : group(waiting.salesGroupId).salesList) assertEquals("PAIDCANCELREQ", s.currentStatus);

        // delivered: every item is confirmed at once
        SalesGroup delivered = paidOrder("p1", "p3");
        server.advanceShipping(delivered.salesGroupId, 6);
        BunchOrderInfoActivity done = receipt(group(delivered.salesGroupId));
        // After delivery, cancel-all is hidden and confirm-all is the only bulk action.
        assertTrue(!done.findViewById(R.id.order_all_cancel_btn).isShown());
        done.findViewById(R.id.order_all_confirm_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("all confirmed", () -> done.getString(R.string.china_order_func_msg_purchase_ok).equals(TestHost.dialogMessage()));
        for (Sales s : group(delivered.salesGroupId).salesList) assertEquals("SALESDONE", s.currentStatus);
    }

    /** The receipt as the order list opens it. */
    private static BunchOrderInfoActivity receipt(SalesGroup group) {
        BunchOrderInfoActivity receipt = Robolectric.buildActivity(BunchOrderInfoActivity.class, new Intent().putExtra("sales_group", group)).setup().get();
        // A wrong or missing sales_group extra fails here, before any button is pressed.
        assertEquals(group.salesGroupId, ((TextView) receipt.findViewById(R.id.order_number)).getText().toString());
        return receipt;
    }

    /** The order item screen as the order list opens it. */
    private static ProductOrderInfoActivity open(SalesGroup group) {
        // Same extras as the item screen built in orderItemStatusAndTracking: the first sale and
        // the whole group.
        return Robolectric.buildActivity(ProductOrderInfoActivity.class,
                new Intent().putExtra("sales", group.salesList.get(0)).putExtra("sales_group", group)).setup().get();
    }

    @Test
    public void pickersReturnTheOrder() throws Exception {
        SalesGroup group = paidOrder("p1");
        // The picker is opened for merchant m1 and must list the order just paid.
        TalkOrderActivity order = Robolectric.buildActivity(TalkOrderActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        // The button exists only once a row has been bound, so this waits for the list to load.
        idleUntil("the orders", () -> order.findViewById(R.id.talk_order_item_btn_send) != null);
        order.findViewById(R.id.talk_order_item_btn_send).performClick();
        // The picker returns the literal 200 as its result code, so the check uses that number.
        assertEquals(200, shadowOf(order).getResultCode());
        // The result extra is a JSON string; the order number and the first product ID sit under
        // ord_info.
        JSONObject info = new JSONObject(shadowOf(order).getResultIntent().getStringExtra("result")).getJSONObject("ord_info");
        assertEquals(group.salesGroupId, info.getString("ord_group_no"));
        assertEquals("p1", info.getJSONArray("ord_list").getJSONObject(0).getString("prod_id"));

        TalkExchangeActivity exchange = Robolectric.buildActivity(TalkExchangeActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        idleUntil("the exchangeable orders", () -> exchange.findViewById(R.id.talk_exchange_item_btn_exchange) != null);
        exchange.findViewById(R.id.talk_exchange_item_btn_exchange).performClick();
        assertEquals(200, shadowOf(exchange).getResultCode());
        // For the exchange picker, the raw result string must contain the first item's salesId.
        assertTrue(shadowOf(exchange).getResultIntent().getStringExtra("result").contains(group.salesList.get(0).salesId));
    }

    @Test
    public void pickersShowNewOrders() throws Exception {
        SalesGroup first = paidOrder("p1");
        TalkOrderActivity order = Robolectric.buildActivity(TalkOrderActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        TalkExchangeActivity exchange = Robolectric.buildActivity(TalkExchangeActivity.class, new Intent().putExtra("merchantId", "m1")).setup().get();
        RecyclerView orders = order.findViewById(R.id.talk_order_rcv);
        RecyclerView list = exchange.findViewById(R.id.talk_order_rcv);
        // Rows are matched by the order number formatted with order_no_format, in both lists.
        idleUntil("the first order", () -> TestHost.texts(orders).contains(order.getString(R.string.order_no_format, first.salesGroupId))
                && TestHost.texts(list).contains(exchange.getString(R.string.order_no_format, first.salesGroupId)));
        // The same member places a second order here, without newMember, so both orders belong to
        // the current user.
        SalesGroup second = TestHost.order("p2");
        TestHost.pay(second);
        // the lists handed over again with the newer order first
        Merchant merchant = call((Callback<Merchant> cb) -> ApiManager.styleService.getMerchant("m1", cb));
        List<SalesGroup> sales = call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.getSalesOfMerchant("m1", cb));
        ((TalkOrderAdapter) orders.getAdapter()).setSalesGroups(sales);
        ((TalkExchangeAdapter) list.getAdapter()).setData(merchant, sales);
        // Both expected labels are built with the order screen's string, so the two lists must
        // render the order number the same way.
        List<String> both = Arrays.asList(order.getString(R.string.order_no_format, second.salesGroupId), order.getString(R.string.order_no_format, first.salesGroupId));
        idleUntil("both orders", () -> TestHost.texts(orders).containsAll(both) && TestHost.texts(list).containsAll(both));
    }

    /** A new user's order of these products, placed and paid through the server. */
    private static SalesGroup paidOrder(String... productIds) throws Exception {
        // newMember() runs first, so each call places its order under a new member.
        newMember();
        SalesGroup placed = TestHost.order(productIds);
        TestHost.pay(placed);
        // Fetched again after pay() so the caller gets the group as the server holds it after
        // payment, not the object order() returned.
        return group(placed.salesGroupId);
    }

    private static SalesGroup group(String id) {
        // call() turns the callback request into a returned value.
        return call((Callback<SalesGroup> cb) -> ApiManager.styleService.getSalesGroup(id, cb));
    }
}
