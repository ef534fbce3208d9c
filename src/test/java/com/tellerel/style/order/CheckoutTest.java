/*
 * Robolectric tests of checkout from the bag through to the payment result. Started activities are
 * never run by Robolectric; next() checks the intent the last click recorded, and the test builds
 * that activity from it. In the address test, each result is handed back with receiveResult so the
 * address chooser reloads. The payment test's helper pay() places an order through PayActivity,
 * fetches the billing return page from TestHost, and drives the WebViewClient by hand with its
 * finished URL and its return target. orders().get(0) is taken as the order just placed, and
 * server.setPaymentPaid switches the outcome from unpaid to paid.
 */
package com.tellerel.style.order;

import static com.tellerel.style.TestHost.call;
import static com.tellerel.style.TestHost.idleUntil;
import static com.tellerel.style.TestHost.orders;
import static com.tellerel.style.TestHost.row;
import static com.tellerel.style.TestHost.texts;
import static com.tellerel.style.TestHost.yen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnShippingAddressChangeActivity;
import com.tellerel.style.activity.sub.BillShoppingCartActivity;
import com.tellerel.style.activity.sub.BuyAgreeDocumentActivity;
import com.tellerel.style.activity.sub.PayActivity;
import com.tellerel.style.activity.sub.PayCompleteActivity;
import com.tellerel.style.activity.sub.ScheduledOrderProductListActivity;
import com.tellerel.style.activity.sub.ShippingAddressChooserActivity;
import com.tellerel.style.activity.sub.ShoppingCartActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.Callback;

/** Checkout: the address step (choose, add, edit, pick up by phone), the order sheet, the payment page's two outcomes, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CheckoutTest extends ShopHost {

    @Test
    public void addressesAndOrderSheet() {
        User user = newMember();
        // The coupon is registered before the cart is filled, so the order sheet later has a
        // coupon to count and apply.
        call((Callback<com.tellerel.style.model.InsertCoupon> cb) -> ApiManager.styleService.registerCoupon("WELCOME2017", cb));
        TestHost.addToCart("p1", 1);
        TestHost.addToCart("p3", 1);
        ShoppingCartActivity bag = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil("the bag", () -> row(bag.findViewById(R.id.recycler_view), "修身牛仔裤") != null);
        bag.findViewById(R.id.pay).performClick();
        // Clicking pay opens the address chooser; next() checks the recorded intent, and the
        // activity is then built from it.
        ShippingAddressChooserActivity chooser = Robolectric.buildActivity(ShippingAddressChooserActivity.class, next(bag, ShippingAddressChooserActivity.class)).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // A new member has no saved address, so the list holds only the pick-up row.
        idleUntil("the pick-up row", () -> list.getChildCount() == 1);

        // add an address: province, then city from the area lists
        chooser.findViewById(R.id.add_shipping_address).performClick();
        Intent add = next(chooser, CnShippingAddressChangeActivity.class);
        CnShippingAddressChangeActivity form = Robolectric.buildActivity(CnShippingAddressChangeActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.et_zip)).setText("310000");
        pickFirst(form, R.id.tv_address1);
        pickFirst(form, R.id.tv_address2);
        // The third area level appears only for some regions, so it is picked only when its row is
        // visible.
        if (form.findViewById(R.id.ll_address3).getVisibility() == View.VISIBLE) pickFirst(form, R.id.tv_address3);
        ((TextView) form.findViewById(R.id.et_address4)).setText("文一路 1号");
        ((EditText) form.findViewById(R.id.recipient)).setText("张三");
        ((EditText) form.findViewById(R.id.contact)).setText("13912345678");
        form.findViewById(R.id.done_button).performClick();
        // Saving is asynchronous, and the form finishing shows that the save went through.
        idleUntil("saved", form::isFinishing);
        // receiveResult hands the form's OK back to the chooser by hand, which makes it reload the
        // list with the new address.
        shadowOf(chooser).receiveResult(add, Activity.RESULT_OK, null);
        idleUntil("the new address", () -> row(list, "张三") != null);
        // All of the row's texts are joined so the street line is found whichever TextView holds
        // it.
        assertTrue(String.join(" ", texts(row(list, "张三"))).contains("文一路 1号"));

        // edit it: the form comes back filled, the new name is saved
        row(list, "张三").findViewById(R.id.address_edit).performClick();
        Intent edit = next(chooser, CnShippingAddressChangeActivity.class);
        CnShippingAddressChangeActivity editForm = Robolectric.buildActivity(CnShippingAddressChangeActivity.class, edit).setup().get();
        // The edit form fills itself asynchronously, and editing before the city row is restored
        // would save an incomplete address.
        idleUntil("restored", () -> ((TextView) editForm.findViewById(R.id.tv_address2)).length() > 0);
        ((EditText) editForm.findViewById(R.id.recipient)).setText("李四");
        editForm.findViewById(R.id.done_button).performClick();
        idleUntil("saved", editForm::isFinishing);
        // The rename is checked on the server; the first stored address is the only one this
        // member has.
        assertEquals("李四", call((Callback<List<ShippingAddress>> cb) -> ApiManager.styleService.getShippingAddress(cb)).get(0).recipient);
        shadowOf(chooser).receiveResult(edit, Activity.RESULT_OK, null);
        idleUntil("the edited address", () -> row(list, "李四") != null);

        // pick-up at the shop: the phone goes on as type 3
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.visit_confirm).performClick();
        ShippingAddress visit = next(chooser, BillShoppingCartActivity.class).getParcelableExtra("shipping_address");
        // Pick-up sends a ShippingAddress of type 3 that carries the member's own phone number.
        assertEquals(3, visit.type);
        assertEquals(user.mdn, visit.phone);

        // delivery to the address: the order sheet with the fee, the coupon, the vendor, the agreement
        row(list, "李四").performClick();
        BillShoppingCartActivity bill = Robolectric.buildActivity(BillShoppingCartActivity.class, next(chooser, BillShoppingCartActivity.class)).setup().get();
        idleUntil("the coupon count", () -> ((TextView) bill.findViewById(R.id.coupon_count_text)).length() > 0);
        // The order line shows the first shop and its first item, followed by etc_number with a
        // count of 1.
        assertEquals("Seoul Basic 纯棉圆领T恤" + bill.getString(R.string.etc_number, 1), text(bill, R.id.order_text));
        // The EMS fee text is kept so the vendor switch below can be shown to change it.
        String ems = text(bill, R.id.shipping_charge);
        // the order list the sheet opens: a fee per shop group, by that group's weight (0.3 kg and 0.8 kg in the seed)
        bill.findViewById(R.id.go_order_list).performClick();
        RecyclerView products = Robolectric.buildActivity(ScheduledOrderProductListActivity.class, next(bill, ScheduledOrderProductListActivity.class)).setup().get().findViewById(R.id.recycler_view);
        List<String> fees = new java.util.ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++)
            if (products.getChildAt(i).findViewById(R.id.group_shipping_charge) != null) fees.add(((TextView) products.getChildAt(i).findViewById(R.id.group_shipping_charge)).getText().toString());
        // The fees come in shop-group order, one per group, and this fixes both the order and the
        // values 12000 and 15000.
        assertEquals(List.of(yen(12000), yen(15000)), fees);
        // the vendor, then the coupon: the cart that the coupon's answer puts in place keeps the vendor and the address
        bill.findViewById(R.id.shipping_company_iexpress_radio).performClick();
        // The iExpress radio button must change the fee text away from the EMS value kept above.
        assertTrue(!ems.equals(text(bill, R.id.shipping_charge)));
        bill.findViewById(R.id.btn_coupon_box).performClick();
        // The coupon is applied from the server's answer, so the test waits for its name to
        // appear.
        idleUntil("the coupon applied", () -> "新人券".equals(text(bill, R.id.tv_coupon_name)));
        assertTrue(text(bill, R.id.coupon_discount_price).length() > 0);
        bill.findViewById(R.id.buy_agree_text).performClick();
        // This only asserts that the agreement screen was started; its intent is not used.
        next(bill, BuyAgreeDocumentActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        bill.findViewById(R.id.pay_cn).performClick();
        Intent payment = next(bill, PayActivity.class);
        ShoppingCart paid = payment.getParcelableExtra("shopping_cart");
        assertEquals("IEXPRESS", paid.shippingVendorId);
        // The cart sent to payment must still carry the vendor chosen before the coupon, along
        // with coupon c4.
        assertEquals("c4", paid.getCouponItem().couponId);
        // the payment screen places the order to that address
        Robolectric.buildActivity(PayActivity.class, payment).setup();
        idleUntil("the order placed", () -> !orders().isEmpty());
        assertEquals("李四", orders().get(0).shippingAddress.recipient);
    }

    @Test
    public void payUnpaidThenPaid() throws Exception {
        newMember();
        ShippingAddress address = new ShippingAddress();
        address.recipient = "Amy";
        address.phone = "+86 13912345678";
        address.address1 = "浙江省";
        address.address2 = "杭州市";
        address.address3 = "文一路 1号";
        // The POST answers with the address list; the first entry's id is used for both payments.
        String addressId = call((Callback<List<ShippingAddress>> cb) -> ApiManager.styleService.postShippingAddress(address, cb)).get(0).addressId;

        // the payment page answers unpaid: the result screen says so
        Intent failed = pay(addressId, "p1");
        // With the billing service unpaid by default, the result intent carries "fail" and the
        // order status PAIDREQFAIL.
        assertEquals("fail", failed.getStringExtra("pay_result"));
        assertEquals("PAIDREQFAIL", orders().get(0).salesList.get(0).currentStatus);
        PayCompleteActivity failScreen = Robolectric.buildActivity(PayCompleteActivity.class, failed).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All of the screen's texts serve as the failure message, so a missing string shows what
        // the screen did display.
        assertTrue(texts(failScreen.getWindow().getDecorView()).toString(), texts(failScreen.getWindow().getDecorView()).contains(failScreen.getString(R.string.request_payment_completed)));

        // paid when the billing service says so: the result screen with the hot products
        server.setPaymentPaid(true);
        Intent done = pay(addressId, "p3");
        assertEquals("success", done.getStringExtra("pay_result"));
        assertEquals("PAIDDONE", orders().get(0).salesList.get(0).currentStatus);
        PayCompleteActivity result = Robolectric.buildActivity(PayCompleteActivity.class, done).setup().get();
        idleUntil("the hot products", () -> texts(result.getWindow().getDecorView()).contains("修身牛仔裤"));
    }

    /** Orders the product through PayActivity as the order sheet starts it, answers the payment page, returns the result screen's intent. */
    private static Intent pay(String addressId, String productId) throws Exception {
        TestHost.addToCart(productId, 1);
        ShoppingCart cart = call((Callback<ShoppingCart> cb) -> ApiManager.styleService.getShoppingCart(cb));
        // Every item is ticked, so the cart from getSelectCart covers the whole cart.
        for (ShoppingCart.ShoppingCartItem item : cart.getCartItems()) item.isChecked = true;
        cart = cart.getSelectCart();
        cart.shippingAddressId = addressId;
        cart.shippingVendorId = "CJ";
        // The count before is kept so the wait ends only on a new order, not on one from the
        // earlier payment.
        int before = orders().size();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("shopping_cart", cart)).setup().get();
        WebView page = TestHost.find(pay.getWindow().getDecorView(), WebView.class);
        idleUntil("the order placed", () -> orders().size() > before);
        // Idling once more lets the activity finish its work on the placed order before the
        // WebView is driven.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // what the billing page leads the WebView to: its return page, whose script goes to return://...
        SalesGroup group = orders().get(0);
        String returnPage = TestHost.pay(group);
        // The return page's script sets location.href to a single-quoted URL; the group captures
        // that URL.
        Matcher target = Pattern.compile("location.href='([^']+)'").matcher(returnPage);
        assertTrue(returnPage, target.find());
        // The client sees the return URL finish loading before the redirect, in the order the
        // WebView itself would report them.
        shadowOf(page).getWebViewClient().onPageFinished(page, group.salesList.get(0).returnURL);
        // shouldOverrideUrlLoading must return true for the redirect target, and handling it
        // finishes PayActivity and starts the result screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, target.group(1)));
        assertTrue(pay.isFinishing());
        return next(pay, PayCompleteActivity.class);
    }

    /** Opens the area picker of that row and picks its first entry. */
    private static void pickFirst(FragmentActivity form, int rowId) {
        // The row is clicked again on every poll, since the picker dialog tagged "tag" may appear
        // only after the area data has loaded.
        idleUntil("the areas", () -> {
            form.findViewById(rowId).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return form.getSupportFragmentManager().findFragmentByTag("tag") != null;
        });
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag");
        RecyclerView areas = dialog.getView().findViewById(R.id.list);
        // The area list fills asynchronously; the first entry is clicked once there is one.
        idleUntil("the area list", () -> areas.getChildCount() > 0);
        areas.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A non-empty row text confirms that the choice was written back into the form.
        assertTrue(((TextView) form.findViewById(rowId)).length() > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A missing intent compares null with the expected name, so the test fails with an
        // assertion instead of a NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
