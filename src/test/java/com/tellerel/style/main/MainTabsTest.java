/*
 * Robolectric tests of the main screen's four tabs, run at a fixed 360x640 dp xhdpi size and
 * reached through the full splash launch in openMain. The tests read the screen by walking the
 * view tree rather than through adapters. feed scrolls a RecyclerView and records each row's first
 * product name by adapter position. texts and names gather shown TextViews through the recursive
 * collect. item, shownBar and textView each return the first matching view found depth-first. The
 * tests wait with TestHost.idleUntil and then check either list contents or the intent a click
 * started. The my-shopping tests seed data through ApiManager.styleService before opening the
 * screen, so the tab finds it on its first load.
 */
package com.tellerel.style.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.CategoryActivity;
import com.tellerel.style.activity.sub.StreetActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.Support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.Callback;

/** The main screen's four tabs against the server replacement: home feed, street, category, my shopping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest extends ShopHost {

    @Test
    public void homeFeedPagesAndRequeries() throws Exception {
        // Each test uses its own launch, so the home tab is already the current page here.
        FragmentMainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The feed loads asynchronously; feed rescans the whole list on every poll until the
        // product appears.
        TestHost.idleUntil("feed", () -> feed(list).contains("印花T恤"));
        // promotions (p3, p5) come before the newest products
        assertEquals(Arrays.asList("修身牛仔裤", "皮革托特包", "印花T恤", "皮革托特包"), feed(list).subList(0, 4));
        // scrolled to the end, the next page (the 11th product on) comes
        TestHost.idleUntil("next page", () -> feed(list).contains("麻质背心"));

        // the sticky bar under the promotions: a category, then a sort order re-queries the feed
        list.scrollToPosition(0);
        // The bar is only looked for once it is shown: each poll scrolls 200 px further and draws
        // the whole window into an offscreen bitmap before searching.
        TestHost.idleUntil("sticky bar", () -> {
            list.scrollBy(0, 200);
            draw(main);
            return shownBar((View) list.getParent()) != null;
        });
        // The search starts at the list's parent, so a bar placed beside the list is found as well
        // as one inside it.
        View bar = shownBar((View) list.getParent());
        textView(bar, "配饰").performClick();
        // Waiting for one name to appear and another to disappear proves the list was replaced by
        // the category query, not extended by it.
        TestHost.idleUntil("category 3", () -> feed(list).contains("棒球帽") && !feed(list).contains("印花T恤"));
        // The default order puts this name above the other; after the price order below they must
        // swap places.
        assertTrue(feed(list).indexOf("棒球帽") < feed(list).indexOf("帆布旅行箱"));
        bar.findViewById(R.id.order_low_price).performClick();
        TestHost.idleUntil("price order", () -> feed(list).indexOf("帆布旅行箱") < feed(list).indexOf("棒球帽"));
    }

    @Test
    public void streetTabOpensStreet() throws Exception {
        FragmentMainActivity main = openMain();
        // The pager follows the tab click synchronously, so the index can be checked without
        // idling.
        main.gnb.findViewById(R.id.gnb_street).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        RecyclerView streets = main.findViewById(R.id.street_recyclerview);
        TestHost.idleUntil("streets", () -> texts(streets).contains("明洞"));
        item(streets, "明洞").performClick();
        // Robolectric records the intent instead of starting the activity, so the target class and
        // extras are read from the record.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StreetActivity.class.getName(), next.getComponent().getClassName());
        // The street id travels as the string "102", not as an int.
        assertEquals("102", next.getStringExtra("merchant_sub_category_id"));
    }

    @Test
    public void categoryTabOpensCategory() throws Exception {
        FragmentMainActivity main = openMain();
        main.gnb.findViewById(R.id.gnb_category).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        RecyclerView grid = main.findViewById(R.id.category_recyclerview);
        TestHost.idleUntil("categories", () -> texts(grid).contains("裤装"));
        // The click goes to the icon inside the row, not to the row itself.
        item(grid, "裤装").findViewById(R.id.category_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The default of -2 means a missing extra fails here, not only a wrong value.
        assertEquals(1, next.getIntExtra("categorynum", -2));
    }

    @Test
    public void myShoppingShowsOrdersLikesAndInquiries() throws Exception {
        // All of the user's data is posted before openMain, so the my-shopping tab finds the
        // order, both likes and the inquiry on its first load.
        TestHost.signUp(server, "13900139001");
        TestHost.order("p1");
        ProductLike like = new ProductLike("p6");
        TestHost.call((Callback<List<ProductLike>> cb) -> ApiManager.styleService.postLike(like, cb));
        MerchantLike shop = new MerchantLike("m2");
        TestHost.call((Callback<List<MerchantLike>> cb) -> ApiManager.styleService.postMerchantLike(shop, cb));
        Support support = new Support();
        support.productId = "p3";
        support.userMessage = "有XL吗?";
        TestHost.call((Callback<Support> cb) -> ApiManager.styleService.postSupport(support, cb));

        FragmentMainActivity main = openMain();
        main.gnb.findViewById(R.id.gnb_my_shopping).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        // Each radio button switches the tab to another list; every step waits for its own list
        // before the next click.
        TestHost.idleUntil("orders", () -> texts(main.findViewById(R.id.payment_list)).contains("纯棉圆领T恤"));
        main.findViewById(R.id.radio_attention).performClick();
        TestHost.idleUntil("liked products", () -> names(main.findViewById(R.id.product_recyclerview)).contains("棒球帽"));
        main.findViewById(R.id.radio_bookmarkshop).performClick();
        TestHost.idleUntil("liked shops", () -> texts(main.findViewById(R.id.merchant_recyclerview)).contains("Denim Lab"));
        main.findViewById(R.id.radio_qna).performClick();
        TestHost.idleUntil("inquiries", () -> texts(main.findViewById(R.id.support_list_view)).contains("有XL吗?"));
    }

    @Test
    public void myShoppingShowsEmptyViewsForNewUser() throws Exception {
        TestHost.signUp(server, "13900139002");
        FragmentMainActivity main = openMain();
        main.gnb.findViewById(R.id.gnb_my_shopping).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        // The four empty-state strings come from resources, so the check follows the app's text
        // and not literals.
        String[] empty = {main.getString(R.string.no_sales_desc), main.getString(R.string.no_jjim_desc),
                main.getString(R.string.no_star_shop_desc), main.getString(R.string.no_support_desc)};
        // The search starts at the window root, because the empty views need not sit inside
        // myshopping_group.
        TestHost.idleUntil("empty views", () -> texts(main.findViewById(R.id.myshopping_group).getRootView()).containsAll(Arrays.asList(empty)));
    }

    /** The launch as Android runs it: the splash with its loads, then the main screen it opens. */
    private static FragmentMainActivity openMain() throws Exception {
        return AppStart.launch(new Intent(Intent.ACTION_MAIN));
    }

    private static void draw(FragmentMainActivity main) {
        View window = main.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero width
        // or height before the window has been laid out.
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** The product names of the whole list, row by row, scrolling it from top to end. */
    private static List<String> feed(RecyclerView list) {
        // Keying by adapter position removes duplicates from rows seen on two scrolls and keeps
        // the rows sorted; a row at position 5 seen twice is stored once.
        TreeMap<Integer, String> rows = new TreeMap<>();
        list.scrollToPosition(0);
        for (int i = 0; i < 100; i++) {
            // Idling the main looper after each scroll lets the list lay out and bind its new rows
            // before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> name = names(list.getChildAt(c));
                // Only the first product_name in a row counts, and rows with no name, such as
                // banners, are skipped.
                if (!name.isEmpty()) rows.put(list.getChildAdapterPosition(list.getChildAt(c)), name.get(0));
            }
            // The loop stops once the list cannot scroll further down, or after 100 half-height
            // scrolls, whichever comes first.
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2);
        }
        return new ArrayList<>(rows.values());
    }

    /** The product names the shown rows carry, in order. */
    private static List<String> names(View list) {
        // names is collect restricted to R.id.product_name, so other shown text in a row is left
        // out.
        List<String> out = new ArrayList<>();
        collect(list, out, R.id.product_name);
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Id 0 asks collect for every shown TextView, whatever its id.
        collect(root, out, 0);
        return out;
    }

    private static void collect(View view, List<String> out, int id) {
        // A view that is not shown is skipped together with its whole subtree.
        if (view == null || !view.isShown()) return;
        // id == 0 matches any TextView; otherwise only views with that id are added, in
        // depth-first order.
        if (view instanceof TextView && (id == 0 || view.getId() == id)) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out, id);
    }

    /** The list's row that shows the text. */
    private static View item(RecyclerView list, String text) {
        // Only rows the RecyclerView currently has laid out are searched, so an off-screen row
        // counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Throwing AssertionError makes a missing row fail the test with the text it was looking
        // for.
        throw new AssertionError("no row shows " + text);
    }

    private static View shownBar(View root) {
        // Only a tab_bar that is shown counts; a hidden one is passed over and the search goes on
        // into its children.
        if (root.getId() == R.id.tab_bar && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownBar(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static View textView(View root, String text) {
        // The text must match exactly, and, unlike collect, visibility is not checked.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
