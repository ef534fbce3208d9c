/*
 * Checks the list screens by waiting for their adapters to reach the counts the test server's data
 * gives, then clicking to sort, switch tabs or open a theme. count lets those waits start before
 * any adapter is attached. The strip test drives HorizontalProductAdapter directly in a bare
 * Activity, using products fetched from the server. The web test compares the loaded URL and the
 * title with the notice intent.
 */
package com.tellerel.style.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.CategoryActivity;
import com.tellerel.style.activity.sub.StreetActivity;
import com.tellerel.style.activity.sub.ThemeDetailActivity;
import com.tellerel.style.activity.sub.ThemeListActivity;
import com.tellerel.style.activity.sub.WebViewTitleActivity;
import com.tellerel.style.adapter.HorizontalProductAdapter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductCategory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;

/** Product lists: a category with paging and sort, a street's products and shops, themes; a web page. */
@RunWith(RobolectricTestRunner.class)
public class ListingTest extends ShopHost {

    /**
     * Returns zero while no adapter is attached, so an idle condition can poll before the first
     * load without throwing.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void categoryPagesAndSorts() {
        // the splash loads the categories before any list opens
        SessionManager.setCategories(TestHost.call((Callback<List<ProductCategory>> cb) -> ApiManager.styleService.getCategories(cb)));
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("categorynum", -1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestHost.idleUntil("first page", () -> count(list) == 10);
        list.scrollToPosition(9);
        // Scrolling to position 9, the last item of the ten on the first page, loads the next
        // page; 13 in all means the second page adds three products.
        TestHost.idleUntil("second page", () -> count(list) == 13);

        activity.findViewById(R.id.order_low_price).performClick();
        // After the sort, row 0 may not be laid out yet, so it is checked for null before its tag
        // is read; the tag holds the row's Product, and "p8" must come first.
        TestHost.idleUntil("cheapest first", () -> list.getLayoutManager().findViewByPosition(0) != null
                && "p8".equals(((Product) list.getLayoutManager().findViewByPosition(0).getTag()).productId));
    }

    @Test
    public void streetShopsAndProducts() {
        // as the shop page's street link opens it
        StreetActivity activity = Robolectric.buildActivity(StreetActivity.class,
                new Intent().putExtra("merchant_sub_category_id", "101").putExtra("view_type", "merchant")).setup().get();
        RecyclerView shops = activity.findViewById(R.id.merchant_recyclerview);
        // Opened on the merchant view, the street shows its two shops; product_button switches to
        // the product list, which loads separately and only has to reach ten.
        TestHost.idleUntil("shops of the street", () -> count(shops) == 2);
        activity.findViewById(R.id.product_button).performClick();
        RecyclerView products = activity.findViewById(R.id.product_recyclerview);
        TestHost.idleUntil("products of the street", () -> count(products) >= 10);
    }

    @Test
    public void themeListAndDetail() {
        ThemeListActivity list = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        RecyclerView themes = list.findViewById(R.id.recycler_view);
        TestHost.idleUntil("themes", () -> count(themes) == 2 && themes.getLayoutManager().findViewByPosition(1) != null);
        // Clicking the second row starts the detail with theme_id "2", and that same intent then
        // builds ThemeDetailActivity.
        themes.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("theme_id"));
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, next).setup().get();
        RecyclerView products = detail.findViewById(R.id.recycler_view);
        // the header and the theme's four products
        TestHost.idleUntil("theme products", () -> count(products) == 5);
    }

    @Test
    public void horizontalStripShowsReplacedProducts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter sits in a plain Activity with a LinearLayoutManager, so only its own binding
        // is exercised.
        HorizontalProductAdapter adapter = new HorizontalProductAdapter(activity, "theme");
        strip.setAdapter(adapter);
        activity.setContentView(strip);
        Product[] p = new Product[4];
        for (int i = 0; i < 4; i++) {
            // id is declared inside the loop body so each lambda captures its own effectively
            // final value; i changes between iterations and could not be captured.
            String id = "p" + (i + 1);
            p[i] = TestHost.call((Callback<Product> cb) -> ApiManager.styleService.getProduct(id, cb));
        }
        // The second setProducts call replaces the first pair, and each wait lasts until the new
        // names appear among the strip's texts.
        adapter.setProducts(Arrays.asList(p[0], p[1]));
        TestHost.idleUntil("the first two", () -> TestHost.texts(strip).contains(p[1].productName));
        adapter.setProducts(Arrays.asList(p[2], p[3]));
        TestHost.idleUntil("the next two", () -> TestHost.texts(strip).containsAll(Arrays.asList(p[2].productName, p[3].productName)));
    }

    @Test
    public void webPageWithUrlAndTitle() {
        Context context = RuntimeEnvironment.getApplication();
        Intent notice = WebViewTitleActivity.createNoticeIntent(context);
        WebViewTitleActivity page = Robolectric.buildActivity(WebViewTitleActivity.class, notice).setup().get();
        // createNoticeIntent carries the page address in "url"; the WebView must have loaded
        // exactly that address, and the toolbar must show the notice title string.
        assertEquals(notice.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(context.getString(R.string.web_title_notice), ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
