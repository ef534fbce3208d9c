/*
 * Drives the search screen against the server: typing a word fills the autocomplete list, and the
 * search button and shop tab fill the product and shop result lists. A later screen then lists the
 * searched word as recent. A query with no hits shows the hot product and shop lists instead. On
 * top of the parent's setup, splash stores the server's categories in the session, and count reads
 * a list's size only while the list is shown, so each wait ends only once results are visible.
 */
package com.tellerel.style.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.model.RecentWordList;
import com.tellerel.style.model.SearchAutoWord;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.ProductCategory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;

/** Search: recent words, autocomplete, product and shop results, the hot lists when nothing is found. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopHost {

    /** The app as the splash leaves it: logged out, with the info document and the categories. */
    @Override
    public void splash() throws Exception {
        super.splash();
        // super.splash runs first; the category list returned by TestHost.call is then stored in
        // the session, so the search screen can read it.
        SessionManager.setCategories(TestHost.call((Callback<List<ProductCategory>> cb) -> ApiManager.styleService.getCategories(cb)));
    }

    /**
     * Returns 0 rather than failing when the list is absent, has no adapter or is not VISIBLE, so
     * an idleUntil condition built on it stays false until results are really shown; a hidden list
     * holding items still counts 0.
     */
    private static int count(SearchActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void autocompleteResultsAndRecentWords() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edittext);
        // Setting the text alone starts the autocomplete request; the wait polls until the
        // suggestion list has an adapter with at least one row.
        edit.setText("牛仔");
        TestHost.idleUntil("suggestions", () -> {
            ListView words = activity.findViewById(R.id.listview_auto_word);
            return words != null && words.getAdapter() != null && words.getCount() > 0;
        });
        ListView words = activity.findViewById(R.id.listview_auto_word);
        // The first row is cast to the nested documents type, and its kwd must be this keyword
        // from the server's reply.
        assertEquals("修身牛仔裤", ((SearchAutoWord.SearchAutoWordResponse.SearchAutoWordAc.SearchAutoWordDocuments) words.getItemAtPosition(0)).kwd);

        activity.findViewById(R.id.search_btn).performClick();
        TestHost.idleUntil("products found", () -> count(activity, R.id.product_recyclerview) >= 2);
        activity.findViewById(R.id.search_btn_merchant).performClick();
        TestHost.idleUntil("shops found", () -> count(activity, R.id.merchant_recyclerview) >= 1);

        // A second screen built after the searches reads the stored recent words; header rows are
        // subtracted from the count and skipped in the position, so exactly one word remains, the
        // typed text rather than the suggestion.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView recent = again.findViewById(R.id.listview_recent_word);
        assertEquals(1, recent.getCount() - recent.getHeaderViewsCount());
        assertEquals("牛仔", ((RecentWordList) recent.getItemAtPosition(recent.getHeaderViewsCount())).word);
    }

    @Test
    public void nothingFoundShowsTheHotLists() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("没有这个");
        activity.findViewById(R.id.search_btn).performClick();
        TestHost.idleUntil("hot products", () -> count(activity, R.id.no_product_recyclerview) > 0);
        activity.findViewById(R.id.search_btn_merchant).performClick();
        TestHost.idleUntil("hot shops", () -> count(activity, R.id.no_merchant_recyclerview) > 0);
        // searching again from the results shows the results again, not the suggestions
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.click(activity, R.id.search_btn);
        TestHost.idleUntil("hot products again", () -> count(activity, R.id.no_product_recyclerview) > 0);
    }
}
