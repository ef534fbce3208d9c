/*
 * Opens DetailNssActivity through open, which also runs the product load that the activity hands
 * to ClientService. The tests then work the detail's controls: the like box, the option grids read
 * by option, the bag and buy buttons, and the header while scrolling. They also use the buttons
 * that start the zoom, notice, refund and Q&A screens. Each test either follows the started intent
 * into the next screen or checks the server through ApiManager afterwards. The fixed screen
 * qualifiers give the layout stable sizes for the header test's scroll distances.
 */
package com.tellerel.style.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.ProductInfoNoticeActivity;
import com.tellerel.style.activity.sub.ProductRefundPolicyActivity;
import com.tellerel.style.activity.sub.ProductSupportActivity;
import com.tellerel.style.activity.sub.ShippingAddressChooserActivity;
import com.tellerel.style.activity.sub.ZoomActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.DetailItemList;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;
import com.tellerel.style.service.ClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** Product detail and what it opens: options, like, bag, buy now, zoom, info notice, refund policy, Q&A. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailTest extends ShopHost {

    /** Opens the detail as StyleUiHelper.openProduct does and runs the product load it asks ClientService for. */
    static DetailNssActivity open(String productId) {
        DetailNssActivity activity = Robolectric.buildActivity(DetailNssActivity.class, new Intent().putExtra("product_id", productId)).setup().get();
        // The activity starts ClientService with "load_product", and Robolectric only records
        // started services, so handleIntent runs that intent here; without it the product never
        // loads.
        Intent load = shadowOf(activity).getNextStartedService();
        assertEquals("load_product", load.getAction());
        Robolectric.buildIntentService(ClientService.class, load).handleIntent();
        TextView title = activity.findViewById(R.id.toolbar_text);
        // A non-empty toolbar title and three rows in the main list mark the product as loaded and
        // bound, and callers read views only after both.
        TestHost.idleUntil("product", () -> title.getText().length() > 0);
        RecyclerView rows = activity.findViewById(R.id.detail_rcv_main);
        TestHost.idleUntil("rows", () -> rows.getChildCount() == 3);
        return activity;
    }

    /** The option button with this label in a ColorOption/SizeOption grid. */
    static RadioButton option(Activity activity, int grid, String label) {
        // The grid has two levels, rows holding RadioButtons; every child is cast, so any other
        // kind of view in the grid would throw ClassCastException.
        ViewGroup rows = activity.findViewById(grid);
        for (int i = 0; i < rows.getChildCount(); i++)
            for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                RadioButton b = (RadioButton) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                if (b.getText().toString().equals(label)) return b;
            }
        // A missing label fails the test with that label named, rather than with a null further
        // on.
        throw new AssertionError("no option " + label);
    }

    @Test
    public void chooseLikeAddToBagAndBuyNow() {
        // Liking and adding to the bag are done for the member signUp sets up;
        // likeLoggedOutOnlyAsksToLogIn covers the logged-out case.
        TestHost.signUp(server, TestHost.newMdn());
        DetailNssActivity activity = open("p1");
        assertEquals("纯棉圆领T恤", ((TextView) activity.findViewById(R.id.toolbar_text)).getText().toString());

        // like: the server keeps it
        CheckBox like = activity.findViewById(R.id.jjim);
        like.performClick();
        TestHost.idleUntil("like", like::isChecked);
        // The like is checked on the server: the like list fetched through ApiManager must contain
        // "p1".
        assertTrue(TestHost.<java.util.List<ProductLike>>call(cb -> ApiManager.styleService.getProductLike(cb)).stream().anyMatch(l -> "p1".equals(l.productId)));

        // black has no L left: that size is refused; black M goes to the bag
        activity.findViewById(R.id.buy).performClick();
        // Choosing the color first is what the size grid is checked against: L is disabled for
        // that color, while M stays selectable.
        option(activity, R.id.color_list, "黑色").performClick();
        assertFalse(option(activity, R.id.size_list, "L").isEnabled());
        option(activity, R.id.size_list, "M").performClick();
        activity.findViewById(R.id.left_button).performClick();
        // The bag count is read from SessionManager, so the wait ends once the add has been stored
        // there.
        TestHost.idleUntil("bag", () -> SessionManager.getCartItemCount() == 1);

        // buy now: checkout starts with a one-item cart of that option
        activity.findViewById(R.id.right_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShippingAddressChooserActivity.class.getName(), next.getComponent().getClassName());
        // The cart travels as the "shopping_cart" parcelable, and its first group's first item
        // must carry the SKU id "p1-1-1" for the chosen option.
        ShoppingCart cart = next.getParcelableExtra("shopping_cart");
        assertEquals("p1-1-1", cart.shoppingCartItemGroups.get(0).shoppingCartItems.get(0).productSkuColorSizeId);
    }

    @Test
    public void likeLoggedOutOnlyAsksToLogIn() {
        DetailNssActivity activity = open("p1");
        CheckBox like = activity.findViewById(R.id.jjim);
        like.performClick();
        // Logged out, the box does not become checked, and the tap starts CnLoginDialogActivity
        // instead.
        assertFalse(like.isChecked());
        assertEquals(CnLoginDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerFollowsTheListAndPinsTheTabs() {
        // a product no other test opens: Glide would join a picture load that an earlier test left unfinished
        DetailNssActivity activity = open("p3");
        RecyclerView rows = activity.findViewById(R.id.detail_rcv_main);
        View band = activity.findViewById(R.id.title), back = activity.findViewById(R.id.btn_navi_back), pinned = activity.findViewById(R.id.tab_container);
        ViewGroup pictures = activity.findViewById(R.id.detail_image_container);
        // The container must be at least one list width tall per picture before the scrolls mean
        // anything; for example, three pictures in a 720px-wide list (360dp at xhdpi) need 2160px.
        TestHost.idleUntil("pictures", () -> pictures.getHeight() >= pictures.getChildCount() * rows.getWidth());
        // the product tab is chosen: its info without the Q&A
        assertEquals(View.GONE, activity.findViewById(R.id.qna_layout).getVisibility());
        // the end of the picture showing, the short Q&A brings the list back to the top without a scroll: the picture follows
        rows.scrollBy(0, rows.getChildAt(0).getHeight() - 100);
        TestHost.click(activity, R.id.btn_qna);
        TestHost.idleUntil("layout", () -> !rows.isLayoutRequested());
        assertEquals(0, rows.getChildAt(0).getTop());
        assertEquals(0f, activity.findViewById(R.id.main_img_pager).getTranslationY(), 0f);
        TestHost.click(activity, R.id.btn_product);
        // over the picture: light icons only, no pinned tabs
        assertEquals(0f, back.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, pinned.getVisibility());
        // the band at the top: the dark icons and the title fade in
        rows.scrollBy(0, (int) band.getY() + band.getHeight() / 2);
        assertTrue(back.getAlpha() > 0 && back.getAlpha() < 1);
        assertEquals(back.getAlpha(), activity.findViewById(R.id.toolbar_text).getAlpha(), 0f);
        // past the tabs: all shown, the pinned tabs switch between info and Q&A
        rows.scrollBy(0, band.getHeight());
        assertEquals(1f, activity.findViewById(R.id.cart_btn_icon).getAlpha(), 0f);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        TestHost.click(activity, R.id.btn_qna_header);
        assertEquals(View.GONE, activity.findViewById(R.id.product_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qna_layout).getVisibility());
    }

    @Test
    public void soldOutIsRefused() {
        DetailNssActivity activity = open("p4");
        TextView buy = activity.findViewById(R.id.buy);
        // A sold-out product disables the buy button and shows the sold_out string on it.
        assertFalse(buy.isEnabled());
        assertEquals(activity.getString(R.string.sold_out), buy.getText().toString());
    }

    @Test
    public void zoomShowsThePageAndReturnsIt() {
        DetailNssActivity activity = open("p1");
        ViewPager pager = activity.findViewById(R.id.main_img_pager);
        Intent zoom = null;
        // The pager keeps the current page and its neighbours as children in no fixed order, so
        // every child is clicked and only the intent whose position extra equals the current item
        // is kept; each getNextStartedActivity call consumes one click's intent.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started.getIntExtra("product_zoom_position", -1) == pager.getCurrentItem()) zoom = started;
        }
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        ZoomActivity screen = Robolectric.buildActivity(ZoomActivity.class, zoom).setup().get();
        // The zoom opens on the first of four pictures, labelled "1/4".
        assertEquals("1/4", ((TextView) screen.findViewById(R.id.txt_page)).getText().toString());
        screen.setPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.zoom_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again once the looper ran
        // The zoom returns its page as the result code, 3 here, and the detail, given that code
        // through receiveResult, shows "3/4".
        assertEquals(3, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(zoom, 3, null);
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.txt_page)).getText().toString());
    }

    @Test
    public void infoNoticeListsTheProductsItems() {
        DetailNssActivity activity = open("p1");
        activity.findViewById(R.id.info_notice_btn).performClick();
        ProductInfoNoticeActivity notice = Robolectric.buildActivity(ProductInfoNoticeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = notice.findViewById(R.id.listview_product_info_notice);
        // Three notice items are listed, and the value of the item at position 1 is compared; p2
        // has no notice, so opening it shows the button as GONE.
        assertEquals(3, list.getCount());
        assertEquals("棉100%", ((DetailItemList) list.getItemAtPosition(1)).value);
        // a product with no notice offers no button
        assertEquals(View.GONE, open("p2").findViewById(R.id.info_notice_btn).getVisibility());
    }

    @Test
    public void refundPolicyOfTheShop() {
        DetailNssActivity activity = open("p1");
        activity.findViewById(R.id.refund_policy_btn).performClick();
        ProductRefundPolicyActivity policy = Robolectric.buildActivity(ProductRefundPolicyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The shop's policy text is compared exactly.
        assertEquals("收货后7天内可退换", ((TextView) policy.findViewById(R.id.refund_policy)).getText().toString());
    }

    @Test
    public void questionsListedAndAsked() {
        TestHost.signUp(server, TestHost.newMdn());
        Support earlier = new Support();
        earlier.productId = "p1";
        earlier.userMessage = "有XL吗";
        // The earlier question is posted before the detail opens, so the Q&A list includes it once
        // loaded.
        TestHost.call((Callback<Support> cb) -> ApiManager.styleService.postSupport(earlier, cb));
        DetailNssActivity activity = open("p1");
        activity.findViewById(R.id.qna_more_btn).performClick();
        ProductSupportActivity qna = Robolectric.buildActivity(ProductSupportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = qna.findViewById(R.id.listview);
        // One posted question gives two rows, with the question at position 1, so one other row
        // sits ahead of the questions.
        TestHost.idleUntil("questions", () -> list.getCount() == 2);
        assertEquals("有XL吗", ((Support) list.getItemAtPosition(1)).userMessage);

        ((EditText) qna.findViewById(R.id.question_edit)).setText("什么时候发货");
        // Submitting asks for confirmation in a platform android.app.AlertDialog, and its positive
        // button sends the question.
        qna.findViewById(R.id.question_submit_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil("asked", () -> list.getCount() == 3);
        // The server then holds two questions for p1 while the list shows three rows, the extra
        // one being the row ahead of the questions.
        assertEquals(2, TestHost.call((Callback<Supports> cb) -> ApiManager.styleService.getSupportsByProductId("p1", cb)).supportList.size());
    }
}
