/*
 * Robolectric tests check the order sheet of the older buy flow, its postal-code searches, the
 * order item detail and its cancel, and the product detail it opens. The fake server is set at
 * class start to report payments as paid, and each test starts as a new member. bill() builds an
 * order sheet for one product option from an intent like the product detail's. paidOrder places
 * and pays an order through TestHost. Tests read back the orders the server holds and compare them
 * with the shown fields. One test points the API at a closed port and restores the server in a
 * finally block.
 */
package com.tellerel.style.order;

import static com.tellerel.style.TestHost.call;
import static com.tellerel.style.TestHost.idleUntil;
import static com.tellerel.style.TestHost.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.App;
import com.tellerel.style.activity.cn.CnZipCodeActivity;
import com.tellerel.style.activity.sub.BillActivity;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.activity.sub.PayActivity;
import com.tellerel.style.activity.sub.PaymentDetailActivity;
import com.tellerel.style.activity.sub.ZipCodeActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.service.ClientService;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** The Korean-market order screens: the one-product order sheet with its postal-code searches, the order item detail and the older product detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class KrBillTest extends ShopHost {

    /**
     * Runs once for the class, before any test, so every order placed here comes back as paid.
     */
    @BeforeClass
    public static void paid() {
        // Set on the shared server and never unset here.
        server.setPaymentPaid(true);
    }

    /** A signed-up user. */
    @Override
    public void splash() {
        // Each test starts as a new member with nothing in its orders.
        newMember();
    }

    /** The order sheet for one M of the product in that colour, as the product detail's buy button of that market started it. */
    private static BillActivity bill(String productId, String optionId, String color) {
        // The full product is fetched from the server so the intent carries the same object the
        // product detail would pass.
        Product product = call((Callback<Product> cb) -> ApiManager.styleService.getProduct(productId, cb));
        // Size, colour and quantity go in as strings; the quantity is the string "1".
        Intent intent = new Intent().putExtra("product", product).putExtra("product_size", "M").putExtra("product_color", color)
                .putExtra("product_option_id", optionId).putExtra("product_quantity", "1");
        return Robolectric.buildActivity(BillActivity.class, intent).setup().get();
    }

    @Test
    public void billOrdersForPickupAtTheShop() {
        BillActivity bill = bill("p1", "p1-0-1", "白色");
        assertEquals("纯棉圆领T恤", ((TextView) bill.findViewById(R.id.card_product_name)).getText().toString());
        // the product ships: delivery is offered beside pickup; pickup is chosen
        assertTrue(bill.findViewById(R.id.receipt_radio).isShown());
        bill.findViewById(R.id.visit_radio).performClick();
        // With pickup chosen, the shipping fee row is hidden.
        assertTrue(!bill.findViewById(R.id.shipping_cost_layout).isShown());
        TestHost.type(bill, R.id.edit_contact, "13912345678");
        bill.findViewById(R.id.agree_buy).performClick();
        TestHost.click(bill, R.id.agree_wrapper);
        TestHost.click(bill, R.id.pay);
        // Reading the next started-for-result intent removes it from the recorded list, so each
        // one is read once.
        Intent pay = shadowOf(bill).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // the payment screen places the order: one p1 for pickup by that phone
        Robolectric.buildActivity(PayActivity.class, pay).setup();
        // The payment screen places the order asynchronously; the wait ends when the server holds
        // one.
        idleUntil("the order placed", () -> !orders().isEmpty());
        Sales sale = orders().get(0).salesList.get(0);
        assertEquals("p1-0-1", sale.productSkuColorSizeId);
        // The sale's shipping phone is what the contact field holds.
        assertEquals(((TextView) bill.findViewById(R.id.edit_contact)).getText().toString(), sale.shippingPhone);
        // nothing ships: the order charges what the sheet shows, no fee
        assertEquals(String.format(CurrencyFormatter.getRmbFormat(bill), orders().get(0).totalPaymentPrice), ((TextView) bill.findViewById(R.id.total_cost)).getText().toString());
    }

    /** Delivery: the postal-code search fills the address, the typed rest completes it, and the order goes to it. */
    @Test
    public void billOrdersForDeliveryToTheFoundAddress() {
        BillActivity bill = bill("p1", "p1-0-1", "白色");
        TestHost.click(bill, R.id.zip_code_button);
        // The postal-code search is started for a result, as the address flow expects.
        Intent search = shadowOf(bill).getNextStartedActivityForResult().intent;
        CnZipCodeActivity zip = Robolectric.buildActivity(CnZipCodeActivity.class, search).setup().get();
        TestHost.type(zip, R.id.editbox, "杭州市");
        TestHost.click(zip, R.id.search);
        ListView list = zip.findViewById(R.id.listview);
        // the two districts of the city, below the list's headers
        idleUntil("districts", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // the example line above them is no address: a tap on it does nothing
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zip).getResultCode());
        // The first real row is at the index equal to the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(zip).getResultCode());
        // The search's result goes back to the sheet, which fills the zip code and the basic
        // address.
        shadowOf(bill).receiveResult(search, Activity.RESULT_OK, shadowOf(zip).getResultIntent());
        assertEquals("310002", ((TextView) bill.findViewById(R.id.zip_code)).getText().toString());
        assertEquals("浙江 杭州市 上城区", ((TextView) bill.findViewById(R.id.basic_address)).getText().toString());
        TestHost.type(bill, R.id.edit_recipients, "王芳");
        TestHost.type(bill, R.id.edit_contact, "13912345678");
        TestHost.type(bill, R.id.detail_address, "解放路8号");
        bill.findViewById(R.id.agree_buy).performClick();
        TestHost.click(bill, R.id.agree_wrapper);
        TestHost.click(bill, R.id.pay);
        // The payment screen is started only after this wait, and its intent is then read.
        idleUntil("the payment screen", () -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        Robolectric.buildActivity(PayActivity.class, shadowOf(bill).getNextStartedActivityForResult().intent).setup();
        idleUntil("the order placed", () -> !orders().isEmpty());
        Sales sale = orders().get(0).salesList.get(0);
        assertEquals("王芳", sale.shippingName);
        assertEquals("浙江 杭州市 上城区", sale.shippingAddressBasic);
        assertEquals("解放路8号", sale.shippingAddressDetail);
        // the sheet's total, shipping included, is what the payment page asks
        assertEquals(String.format(CurrencyFormatter.getRmbFormat(bill), orders().get(0).totalPaymentPrice), ((TextView) bill.findViewById(R.id.total_cost)).getText().toString());
        // the next sheet's last-shipping button fills in this order's address
        BillActivity next = bill("p1", "p1-0-1", "白色");
        // The last-shipping button reads the user's sales from the session, so the test waits
        // until they have arrived.
        idleUntil("the user with the last order", () -> SessionManager.getUser(next).sales != null);
        TestHost.click(next, R.id.recent_shipping);
        // The detail address is filled from the order placed above.
        assertEquals("解放路8号", ((TextView) next.findViewById(R.id.detail_address)).getText().toString());
    }

    /** A code the sheet takes goes into the order; once used, the sheet refuses it. */
    @Test
    public void billCouponCodeGoesIntoTheOrder() {
        BillActivity bill = bill("p7", "p7-0-0", "灰色");
        // The code is typed in lower case and still maps to c4, the same coupon WELCOME2017 gives
        // in the coupon tests.
        TestHost.type(bill, R.id.et_coupon_id, "welcome2017");
        TestHost.click(bill, R.id.btn_coupon_adapt);
        // The coupon info block appears only after the server accepts the code.
        idleUntil("the coupon applied", () -> bill.findViewById(R.id.ll_coupon_info).isShown());
        bill.findViewById(R.id.visit_radio).performClick();
        TestHost.type(bill, R.id.edit_contact, "13912345678");
        bill.findViewById(R.id.agree_buy).performClick();
        TestHost.click(bill, R.id.agree_wrapper);
        TestHost.click(bill, R.id.pay);
        Robolectric.buildActivity(PayActivity.class, shadowOf(bill).getNextStartedActivityForResult().intent).setup();
        idleUntil("the order placed", () -> !orders().isEmpty());
        assertEquals("c4", orders().get(0).salesList.get(0).couponId);
        BillActivity again = bill("p7", "p7-0-0", "灰色");
        TestHost.type(again, R.id.et_coupon_id, "welcome2017");
        TestHost.click(again, R.id.btn_coupon_adapt);
        // A second sheet sends the same code, and the server's refusal text shows as a dialog.
        idleUntil("the refusal", () -> "优惠券已使用".equals(TestHost.dialogMessage()));
    }

    @Test
    public void roadAddressSearchReturnsTheChosenOne() {
        ZipCodeActivity zip = Robolectric.buildActivity(ZipCodeActivity.class).setup().get();
        TestHost.type(zip, R.id.editbox, "중구");
        TestHost.click(zip, R.id.search);
        ListView list = zip.findViewById(R.id.listview);
        // The search for the district yields four addresses.
        idleUntil("addresses", () -> list.getCount() == 4);
        // The third row is chosen, and the screen finishes with its address and zip code as
        // extras.
        list.performItemClick(null, 2, 0);
        assertTrue(zip.isFinishing());
        assertEquals("서울특별시 중구 명동길 14", shadowOf(zip).getResultIntent().getStringExtra("address"));
        assertEquals("04536", shadowOf(zip).getResultIntent().getStringExtra("zipcode"));
    }

    @Test
    public void orderItemDetailCancelsTheOrder() throws Exception {
        Sales sale = paidOrder("p3").salesList.get(0);
        // The order item detail gets the sale in its intent, not by id.
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, new Intent().putExtra("sales", sale)).setup().get();
        assertEquals("修身牛仔裤", ((TextView) detail.findViewById(R.id.payment_product_name)).getText().toString());
        assertEquals(Html.fromHtml(detail.getString(R.string.payment_completed_accent)).toString(), ((TextView) detail.findViewById(R.id.bill_card_title)).getText().toString());
        TestHost.click(detail, R.id.request_cancel_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel request changes the sale's status on the server to PAIDCANCELREQ.
        idleUntil("cancel requested", () -> "PAIDCANCELREQ".equals(orders().get(0).salesList.get(0).currentStatus));
        assertEquals(Html.fromHtml(detail.getString(R.string.requesting_order_accent)).toString(), ((TextView) detail.findViewById(R.id.bill_card_title)).getText().toString());
        // Once cancel is requested, the title switches to the requesting text and the cancel
        // button hides.
        assertTrue(!detail.findViewById(R.id.request_cancel_button).isShown());
    }

    /** An unvisited store-pickup order, as the server sends it: its cancel takes the receipt confirmation away too. */
    @Test
    public void orderItemDetailCancelHidesTheReceiptConfirmation() throws Exception {
        Sales sale = paidOrder("p3").salesList.get(0);
        // The status is set on the local copy before it goes into the intent, so the detail opens
        // as a store pickup not yet visited.
        sale.shippingStatus = "SHIPPINGSTORE";
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, new Intent().putExtra("sales", sale)).setup().get();
        // This status shows the receipt confirmation button until the cancel.
        assertTrue(detail.findViewById(R.id.payment_confirm_button).isShown());
        TestHost.click(detail, R.id.request_cancel_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("cancel requested", () -> "PAIDCANCELREQ".equals(orders().get(0).salesList.get(0).currentStatus));
        assertTrue(!detail.findViewById(R.id.payment_confirm_button).isShown());
    }

    /** The server out of reach: the cancel fails and the order shows paid again, with its cancel button. */
    @Test
    public void orderItemDetailStaysPaidWhenTheCancelFails() throws Exception {
        Sales sale = paidOrder("p3").salesList.get(0);
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, new Intent().putExtra("sales", sale)).setup().get();
        // Port 0 takes a free loopback port; the socket is closed at the end of the block, so the
        // URL points to a port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("style.api.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // ApiManager is rebuilt so the new URL takes effect with the app's own HTTP client.
            ApiManager.init(RuntimeEnvironment.getApplication(), ((App) RuntimeEnvironment.getApplication()).createHttpClient());
            TestHost.click(detail, R.id.request_cancel_button);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String paid = Html.fromHtml(detail.getString(R.string.payment_completed_accent)).toString();
            // The failure dialog must be gone and the title back to the paid text before the
            // cancel button is checked.
            idleUntil("paid again", () -> TestHost.dialogMessage() == null && paid.equals(((TextView) detail.findViewById(R.id.bill_card_title)).getText().toString()));
            assertTrue(detail.findViewById(R.id.request_cancel_button).isShown());
        } finally {
            // Points the app at the test server again, whether or not the checks passed.
            server.useForApp();
        }
    }

    @Test
    public void olderProductDetailFromTheOrderItem() throws Exception {
        Sales sale = paidOrder("p5").salesList.get(0);
        PaymentDetailActivity item = Robolectric.buildActivity(PaymentDetailActivity.class, new Intent().putExtra("sales", sale)).setup().get();
        // Tapping the product in the order item opens the older product detail.
        item.findViewById(R.id.product_layout).performClick();
        Intent next = shadowOf(item).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        // The detail's started service intent is run by hand through buildIntentService, because
        // Robolectric records started services without running them.
        Robolectric.buildIntentService(ClientService.class, shadowOf(detail).getNextStartedService()).handleIntent();
        TextView title = detail.findViewById(R.id.toolbar_text);
        // The toolbar title stays empty until the product is loaded.
        idleUntil("the product", () -> title.getText().length() > 0);
        assertEquals("皮革托特包", title.getText().toString());
        RecyclerView rows = detail.findViewById(R.id.detail_rcv_main);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        // The loaded product can be bought: the detail has rows and its buy button is enabled.
        assertTrue(detail.findViewById(R.id.buy).isEnabled());
    }

    /** An order of the products, placed and paid as the checkout does it. */
    private static SalesGroup paidOrder(String... productIds) throws Exception {
        // The order is placed and paid, then the first of the server's orders is returned as that
        // order.
        TestHost.pay(TestHost.order(productIds));
        return orders().get(0);
    }
}
