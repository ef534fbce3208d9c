/*
 * Exercises screens and fragments outside the main flows, each built directly with Robolectric.
 * Each test checks the intent a screen starts, the URL its WebView loaded, or the list it fills.
 * host places fragments in a bare FragmentActivity. Several tests take their themes, streets,
 * outlets and the start-up popup from the info held by SessionManager. Server data is created
 * through ApiManager where a screen must show it, as with the inquiry the old my-shopping fragment
 * has to list.
 */
package com.tellerel.style.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.IntroActivity;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.OutletMerchantActivity;
import com.tellerel.style.activity.sub.PopupActivity;
import com.tellerel.style.activity.sub.RequestSyrupStyleActivity;
import com.tellerel.style.activity.sub.ShareActivity;
import com.tellerel.style.activity.sub.StreetMerchantActivity;
import com.tellerel.style.activity.sub.ThemeActivity;
import com.tellerel.style.activity.sub.ThemeWebActivity;
import com.tellerel.style.event.ReservedMarkerI;
import com.tellerel.style.fragment.main.MyShoppingFragment;
import com.tellerel.style.fragment.sub.InitDialogFragment;
import com.tellerel.style.fragment.sub.NestPagerFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Extra;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.model.Support;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit.Callback;

/** The older screens the manifest still declares: intro, share, request, start-up popup link, theme web pages, street and outlet shop lists, the old my-shopping screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ShopHost {

    /** Shows the fragment in a plain host activity, as the pager or dialog that held it did. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists and the host's
        // findViewById works as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void introShowsItsPage() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The title is matched by a substring only, and the message view must not be shown.
        assertTrue(((TextView) intro.findViewById(R.id.woman_title)).getText().toString().contains("쇼핑하자"));
        assertFalse(intro.findViewById(R.id.woman_message).isShown());
        // its start button has no action of its own
        TestHost.click(intro, R.id.start_button);
        // After the click, no activity is started and the intro stays open.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void sharedTextOpensTheShareScreen() {
        // as a share from another app starts it (the manifest declares no SEND filter for it)
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "纯棉圆领T恤 syrupstyle://product/p1")
                .setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // setClass makes the intent explicit, so it reaches ShareActivity whatever filters are
        // declared.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // The screen hides its action bar and stays open on the shared text.
        assertFalse(share.getSupportActionBar().isShowing());
        assertFalse(share.isFinishing());
    }

    @Test
    public void requestScreenMailsAndDialsTheService() {
        RequestSyrupStyleActivity request = Robolectric.buildActivity(RequestSyrupStyleActivity.class).setup().get();
        TestHost.click(request, R.id.btn_customcall);
        Intent dial = shadowOf(request).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is the service number resource with its hyphens removed; a number written
        // 12-34 would give "tel:1234".
        assertEquals("tel:" + request.getString(R.string.kr_cs_phone_number).replace("-", ""), dial.getDataString());
        TestHost.click(request, R.id.btn_email);
        Intent mail = shadowOf(request).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent is checked only for the mailto scheme and for a body taken from
        // R.string.to_syrupstyle.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(request.getString(R.string.to_syrupstyle), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void popupLinkOpensInAWebPage() {
        String link = SessionManager.getInfo(RuntimeEnvironment.getApplication()).themeList.get(0).detailUrl;
        Extra.PopupMain popup = SessionManager.getInfo(RuntimeEnvironment.getApplication()).extra.experiment.popupMain;
        // Pointing the popup's link at the first theme's detail URL gives a known address to check
        // the opened page against.
        popup.linkUrl = link;
        InitDialogFragment dialog = new InitDialogFragment();
        dialog.init(popup, new ColorDrawable(0xffdddddd));
        // DialogFragment.show only commits a transaction; executePendingTransactions runs it so
        // that getView() is not null on the next step.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "init");
        host.getSupportFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.dlg_init_image).performClick();
        // Tapping the popup image starts PopupActivity from the host, and that screen must load
        // the link into its WebView.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), page.getComponent().getClassName());
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class, page).setup().get();
        assertEquals(link, shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void popupRecreatedBySystemCloses() {
        InitDialogFragment dialog = new InitDialogFragment();
        dialog.init(SessionManager.getInfo(RuntimeEnvironment.getApplication()).extra.experiment.popupMain, new ColorDrawable(0xffdddddd));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        dialog.show(host.get().getSupportFragmentManager(), "init");
        host.get().getSupportFragmentManager().executePendingTransactions();
        // rotation: the system builds the popup again without init
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run the restored popup's work, no fragment tagged "init" is left, so
        // a popup rebuilt without its data has closed itself.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("init"));
    }

    @Test
    public void oldMyShoppingListsTheMembersInquiries() {
        // The inquiry posted next is made for the member that newMember sets up, so the list has
        // an entry to show.
        newMember();
        Support support = new Support();
        support.productId = "p3";
        support.userMessage = "有XL吗?";
        TestHost.call((Callback<Support> cb) -> ApiManager.styleService.postSupport(support, cb));
        FragmentActivity host = host(new MyShoppingFragment());
        // a login reloads it
        EventBus.getDefault().post(new ReservedMarkerI());
        // The list's texts are polled until the posted message appears.
        TestHost.idleUntil("inquiries", () -> TestHost.texts(host.findViewById(R.id.support_list_view)).contains("有XL吗?"));
    }

    @Test
    public void themePageLoadsAndOpensItsProducts() {
        Intent intent = new Intent().putExtra("theme", SessionManager.getInfo(RuntimeEnvironment.getApplication()).themeList.get(0));
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        WebView web = theme.findViewById(R.id.web);
        // The page loads the detailUrl of the theme passed in the "theme" extra.
        assertEquals(SessionManager.getInfo(RuntimeEnvironment.getApplication()).themeList.get(0).detailUrl, shadowOf(web).getLastLoadedUrl());
        // a product link of the page opens the product
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "syrupstyle://product/p3"));
        Intent product = shadowOf(theme).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p3", product.getStringExtra("product_id"));
    }

    @Test
    public void themeWebPageLoadsAndOpensItsProducts() {
        Intent intent = new Intent().putExtra("theme", SessionManager.getInfo(RuntimeEnvironment.getApplication()).themeList.get(0));
        ThemeWebActivity theme = Robolectric.buildActivity(ThemeWebActivity.class, intent).setup().get();
        WebView web = theme.findViewById(R.id.web);
        assertEquals(SessionManager.getInfo(RuntimeEnvironment.getApplication()).themeList.get(0).detailUrl, shadowOf(web).getLastLoadedUrl());
        // The same link scheme as in ThemeActivity, but this page opens DetailNssActivity, here
        // for "p5".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "syrupstyle://product/p5"));
        Intent product = shadowOf(theme).getNextStartedActivity();
        assertEquals(DetailNssActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p5", product.getStringExtra("product_id"));
    }

    @Test
    public void streetPageListsTheStreetsShops() {
        List<MerchantSubCategory> streets = SessionManager.getInfo(RuntimeEnvironment.getApplication()).merchantCategories.getMerchantCategory().merchantSubCategories;
        // The streets are copied into an ArrayList for newInstance, and the page's button opens
        // the street's shop list.
        FragmentActivity host = host(NestPagerFragment.newInstance(0, new ArrayList<>(streets)));
        host.findViewById(R.id.merchant_category_button).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(StreetMerchantActivity.class.getName(), next.getComponent().getClassName());
        StreetMerchantActivity shops = Robolectric.buildActivity(StreetMerchantActivity.class, next).setup().get();
        // The list fills after setup, so only the adapter being set is awaited; then two shops
        // must be listed, with "m1" first.
        assertEquals("东大门 매장 전체 보기", ((TextView) shops.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = shops.findViewById(R.id.listview);
        TestHost.idleUntil("shops", () -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        assertEquals("m1", ((Merchant) list.getItemAtPosition(0)).merchantId);
    }

    @Test
    public void outletPageListsTheOutletsShops() {
        List<MerchantSubCategory> outlets = SessionManager.getInfo(RuntimeEnvironment.getApplication()).merchantCategories.outletSubCategories.merchantSubCategories;
        FragmentActivity host = host(NestPagerFragment.newInstance(0, new ArrayList<>(outlets)));
        // outlets have no button: the page itself opens the list
        assertFalse(host.findViewById(R.id.merchant_category_button).isShown());
        host.findViewById(R.id.nest_background).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OutletMerchantActivity.class.getName(), next.getComponent().getClassName());
        OutletMerchantActivity shops = Robolectric.buildActivity(OutletMerchantActivity.class, next).setup().get();
        assertEquals("奥特莱斯", ((TextView) shops.findViewById(R.id.merchant_title)).getText().toString());
        ListView list = shops.findViewById(R.id.listview);
        TestHost.idleUntil("shops", () -> list.getAdapter() != null);
        // The outlet list holds one shop, "m4".
        assertEquals(1, list.getCount());
        assertEquals("m4", ((Merchant) list.getItemAtPosition(0)).merchantId);
    }
}
