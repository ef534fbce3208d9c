/*
 * Robolectric tests drive the coupon screens against the shop server behind
 * ApiManager.styleService, with a display qualifier tall enough for long lists. Each test first
 * makes a member, builds the activities with Robolectric, clicks their views and waits through
 * idleUntil for the asynchronous replies. Server state is read straight through call(...), for
 * instance the coupon ids that mine() returns. One activity's result is handed to the screen that
 * started it by hand with receiveResult, because Robolectric only records started activities.
 * pickupSheet builds the order sheet that both the invite test and the picked-coupon test use.
 */
package com.tellerel.style.order;

import static com.tellerel.style.TestHost.call;
import static com.tellerel.style.TestHost.idleUntil;
import static com.tellerel.style.TestHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.sub.BillShoppingCartActivity;
import com.tellerel.style.activity.sub.MyCouponBoxActivity;
import com.tellerel.style.activity.sub.MyCouponDownloadActivity;
import com.tellerel.style.activity.sub.PayActivity;
import com.tellerel.style.activity.sub.WelcomeMgmActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.InsertCoupon;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.client.Response;

/** The coupon box (list, register by code), the download dialog, the downloadable coupons list, invite friends and the welcome. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CouponTest extends ShopHost {

    /**
     * The coupon box test: a download from the list, a refused code, then an accepted code, all
     * against the same member.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void couponBox() {
        newMember();
        // setup() runs the activity through create, start, resume and visible, so the list's first
        // load has already been requested.
        MyCouponBoxActivity box = Robolectric.buildActivity(MyCouponBoxActivity.class).setup().get();
        RecyclerView list = box.findViewById(R.id.coupon_list);
        // The downloadable coupon is matched by its shown name; row returns null until a row with
        // that text is bound.
        idleUntil("the downloadable coupons", () -> row(list, "全场减1000") != null);

        // the download button of a downloadable coupon: it leaves the preview, so the list shrinks
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "全场减1000").findViewById(R.id.button_layout).performClick();
        // The toast text is compared with the app's own completion string, so the check keeps
        // working in any locale.
        idleUntil("downloaded", () -> box.getString(R.string.coupon_download_complete).equals(ShadowToast.getTextOfLatestToast()));

        // a wrong code: the server's message
        ((EditText) box.findViewById(R.id.et_coupon_authcode)).setText("NOPE");
        box.findViewById(R.id.btn_coupon_adapt).performClick();
        // The refusal is the server's message shown as a dialog, not a local string.
        idleUntil("the refusal", () -> "券码无效".equals(TestHost.dialogMessage()));

        // the right code: the coupon is in the box
        ((EditText) box.findViewById(R.id.et_coupon_authcode)).setText("WELCOME2017");
        box.findViewById(R.id.btn_coupon_adapt).performClick();
        idleUntil("the registered coupon", () -> row(list, "新人券") != null);
        // An accepted code clears the input field.
        assertEquals("", ((EditText) box.findViewById(R.id.et_coupon_authcode)).getText().toString());
        // The box now holds the downloaded coupon (c1) and then the coupon from the code (c4), in
        // that order; the other tests confirm both of these ids.
        assertEquals(List.of("c1", "c4"), mine());
        // the reloads measure each row at the list's width, so the list is as tall as its rows
        assertEquals(list.getLayoutManager().getDecoratedBottom(list.getChildAt(list.getChildCount() - 1)), list.getHeight());
    }

    /**
     * The download list offers the coupons not yet taken: the row named 全场减1000 is listed, but 新人券
     * is not.
     */
    @Test
    public void downloadableList() {
        newMember();
        MyCouponDownloadActivity download = Robolectric.buildActivity(MyCouponDownloadActivity.class).setup().get();
        RecyclerView list = download.findViewById(R.id.coupon_list);
        idleUntil("the coupons", () -> row(list, "Seoul Basic 9折") != null);
        assertTrue(row(list, "全场减1000") != null && row(list, "新人券") == null);
    }

    /** Two friends join with my code: the first brings me to level 1, whose coupon the invite screen lists and the order sheet takes. */
    @Test
    public void inviteFriends() {
        // The member's recommendation code is the one both friends give when they register.
        String code = newMember().recommendationCode;
        for (String mdn : List.of(TestHost.newMdn(), TestHost.newMdn())) {
            // Each friend asks for an OTP first, so the server has an SMS code for that number to
            // check at registration.
            call((Callback<Response> cb) -> ApiManager.styleService.postRequestOTP(mdn, cb));
            // The login id is "bo" plus the number from index 7 on, and the invite code goes in as
            // the inviter's code.
            RegisterUser friend = new RegisterUser(new RegisterUser.IdUser("Bo", "bo" + mdn.substring(7), "secret1", server.smsCode(mdn), mdn, code), new ArrayList<>(List.of(1)), "LOGIN_ID");
            call((Callback<User> cb) -> ApiManager.styleService.postRegister(friend, cb));
        }
        // Only create() runs here, so the observer below is attached before start and resume
        // trigger the coupon load.
        ActivityController<com.tellerel.style.activity.sub.RecommendActivity> opening = Robolectric.buildActivity(com.tellerel.style.activity.sub.RecommendActivity.class).create();
        com.tellerel.style.activity.sub.RecommendActivity invite = opening.get();
        // the list is told of each row that comes with the coupons, goes or comes with a tab
        RecyclerView rows = invite.findViewById(R.id.recommend_rcv);
        // A one-element array serves as a counter that the anonymous observer can change. It
        // starts at the count after create and then follows each range insert and removal. If it
        // equals getItemCount later, every change reached the list as a range notice; a full
        // notifyDataSetChanged would leave it behind.
        int[] told = {rows.getAdapter().getItemCount()};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        opening.start().postCreate(null).resume().visible();
        // The invite screen shows the member's own code somewhere in its view tree.
        idleUntil("my code", () -> TestHost.texts(invite.getWindow().getDecorView()).contains(code));
        // The expected row text is the app's coupon string holding a 1000 price formatted in the
        // app's currency.
        String coupon = invite.getString(R.string.recommend_list_coupon, CurrencyFormatter.formatPriceWithUnit(invite, 1000));
        idleUntil("the level-1 coupon", () -> row(invite.findViewById(R.id.recommend_rcv), coupon) != null);
        assertEquals(rows.getAdapter().getItemCount(), told[0]);
        // the box holds it, with the date it was given
        Coupon given = call((Callback<Couponbox> cb) -> ApiManager.styleService.getCouponbox(null, false, cb)).coupons.get(0);
        // The row shows the first ten characters of the coupon's createdDate.
        assertTrue(TestHost.texts(row(invite.findViewById(R.id.recommend_rcv), coupon)).contains(given.createdDate.substring(0, 10)));
        // the friends tab lists the two friends, the coupons tab the coupon again
        String friend = invite.getString(R.string.recommend_list_friend, "B*");
        TestHost.click(invite, R.id.recommend_tab_btn_right);
        assertTrue(row(rows, friend) != null && row(rows, coupon) == null);
        // After each tab switch the counter still matches the count, so the tab change also
        // notified by ranges.
        assertEquals(rows.getAdapter().getItemCount(), told[0]);
        TestHost.click(invite, R.id.recommend_tab_btn_left);
        assertTrue(row(rows, coupon) != null && row(rows, friend) == null);
        assertEquals(rows.getAdapter().getItemCount(), told[0]);

        // A new order sheet for p1 should find exactly one usable coupon, the one just given.
        BillShoppingCartActivity bill = pickupSheet("p1");
        idleUntil("the coupon count", () -> "1".equals(((TextView) bill.findViewById(R.id.coupon_count_text)).getText().toString()));
        bill.findViewById(R.id.btn_coupon_box).performClick();
        // With one coupon, the box button applies it directly: its name shows on the sheet without
        // the box being opened.
        idleUntil("the coupon applied", () -> given.couponName.equals(((TextView) bill.findViewById(R.id.tv_coupon_name)).getText().toString()));
    }

    /** The coupon picked in the box is the one the sheet applies; a payment that ends unpaid gives it back, so the next try takes it again. */
    @Test
    public void pickedCouponAppliesAgainAfterAnUnpaidPayment() throws Exception {
        newMember();
        call((Callback<InsertCoupon> cb) -> ApiManager.styleService.registerCoupon("WELCOME2017", cb));
        call((Callback<InsertCoupon> cb) -> ApiManager.styleService.registerCouponWithCouponId("c1", cb));
        // Two passes: the second checks that the same coupon can be picked and placed again after
        // the first order.
        for (int placed = 0; placed < 2; placed++) {
            BillShoppingCartActivity bill = pickupSheet("p3");
            // Two usable coupons, so the box button opens the box instead of applying one.
            idleUntil("the coupon count", () -> "2".equals(((TextView) bill.findViewById(R.id.coupon_count_text)).getText().toString()));
            // both usable (after the unpaid try too): the sheet opens the box to pick one
            bill.findViewById(R.id.btn_coupon_box).performClick();
            // The intent the sheet started is reused both to build the box and later to match the
            // result back to the sheet.
            Intent opened = TestHost.started();
            MyCouponBoxActivity box = Robolectric.buildActivity(MyCouponBoxActivity.class, opened).setup().get();
            RecyclerView list = box.findViewById(R.id.coupon_list);
            idleUntil("the box", () -> row(list, "全场减1000") != null);
            // the smaller of the two
            row(list, "全场减1000").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil("picked", box::isFinishing);
            // Hands the box's result intent to the sheet, as if returned for the same request.
            shadowOf(bill).receiveResult(opened, Activity.RESULT_OK, shadowOf(box).getResultIntent());
            assertEquals("全场减1000", ((TextView) bill.findViewById(R.id.tv_coupon_name)).getText().toString());
            bill.findViewById(R.id.pay_cn).performClick();
            Robolectric.buildActivity(PayActivity.class, TestHost.started()).setup();
            // A copy of placed, because the lambda can only capture an effectively final variable;
            // the wait ends once the order count rises above it.
            int before = placed;
            idleUntil("the order placed", () -> TestHost.orders().size() > before);
            // orders().get(0) is taken as the order just placed, and its sale must carry the
            // picked coupon id.
            assertEquals("c1", TestHost.orders().get(0).salesList.get(0).couponId);
            TestHost.pay(TestHost.orders().get(0));
        }
    }

    @Test
    public void welcomeAfterJoiningWithAFriendsCode() {
        // A member registered before this test owns the code; its number is new, so it belongs to
        // no other test.
        String code = pastMember(TestHost.newMdn()).recommendationCode;
        // Stores the server's init info in the session before the login screen is built.
        SessionManager.saveInfo(call((Callback<Info> cb) -> ApiManager.styleService.init(cb)));
        // a new microblog member who gives the friend's code is welcomed with the invitee coupon
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        // Starts the microblog login; its result is faked on the next line.
        TestHost.click(login, R.id.rl_weibo);
        // The returned extras carry the friend's recommendation code and the microblog user name
        // that the welcome greets.
        shadowOf(login).receiveResult(TestHost.started(), Activity.RESULT_OK, new Intent().putExtra("recommend_code", code).putExtra("weibo_user_name", "Wei"));
        Intent opened = TestHost.started();
        // A login carrying a friend's code goes next to the welcome screen.
        assertEquals(WelcomeMgmActivity.class.getName(), opened.getComponent().getClassName());
        WelcomeMgmActivity welcome = Robolectric.buildActivity(WelcomeMgmActivity.class, opened).setup().get();
        assertEquals(welcome.getString(R.string.welcome_title, "Wei"), ((TextView) welcome.findViewById(R.id.title_txt)).getText().toString());
        TextView coupon = welcome.findViewById(R.id.issued_coupon_txt);
        idleUntil("the invitee coupon", coupon::isShown);
        // The issued coupon text holds a 3000 price in the app's currency, shown once the server
        // reply arrives.
        assertEquals(welcome.getString(R.string.issued_coupon, CurrencyFormatter.formatPriceWithUnit(welcome, 3000)), coupon.getText().toString());
        TestHost.click(welcome, R.id.confirm);
        // Confirming closes the welcome.
        assertTrue(welcome.isFinishing());
    }

    /** The order sheet for one of the product, picked up at the shop, as the address step opens it. */
    private static BillShoppingCartActivity pickupSheet(String productId) {
        // Puts one of the product in the server cart, then reads the cart back to build the sheet.
        TestHost.addToCart(productId, 1);
        ShoppingCart cart = call((Callback<ShoppingCart> cb) -> ApiManager.styleService.getShoppingCart(cb));
        // Only the first cart item is marked checked before getSelectCart builds the cart that
        // goes into the sheet's intent.
        cart.getCartItems().get(0).isChecked = true;
        ShippingAddress visit = new ShippingAddress();
        // The address given to the sheet has type 3 and a contact phone, as the address step
        // passes it.
        visit.type = 3;
        visit.phone = "13912345678";
        Intent sheet = new Intent().putExtra("shopping_cart", cart.getSelectCart()).putExtra("shipping_address", visit);
        return Robolectric.buildActivity(BillShoppingCartActivity.class, sheet).setup().get();
    }

    /**
     * Returns the coupon ids in the server's coupon box, in the order the server lists them.
     */
    private static List<String> mine() {
        List<String> out = new ArrayList<>();
        for (Coupon c : call((Callback<Couponbox> cb) -> ApiManager.styleService.getCouponbox(null, false, cb)).coupons) out.add(c.couponId);
        return out;
    }
}
