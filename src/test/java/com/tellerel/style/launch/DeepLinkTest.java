/*
 * Starts the app from view intents, or calls UriRouter directly, then reads which activity was
 * started and with which string extras. opens checks that the manifest resolves the browsable link
 * to LauncherActivity, launches through AppStart and passes the main screen to started. started
 * takes the next started intent and compares its class and its extras, given as key/value pairs.
 * splash leaves each test with a fresh, logged-out app, so login-guarded links lead to the login
 * dialog unless a test signs in first.
 */
package com.tellerel.style.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.external.AppParams;
import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.MyCouponBoxActivity;
import com.tellerel.style.activity.sub.RecommendActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.activity.sub.StreetActivity;
import com.tellerel.style.activity.sub.ThemeDetailActivity;
import com.tellerel.style.activity.sub.WebViewActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.UriRouter;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.client.Response;

/** Each deep link (DeepLinkHandler from the launch, UriRouter from banners and web pages) opens its screen with its extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest extends ShopHost {

    /** Logged out, with no info document: the launch loads it. */
    @Override
    public void splash() {
        TestHost.freshApp();
    }

    @Test
    public void launchLinksOpenTheirScreens() throws Exception {
        // Each call gives the link, the expected screen, then key/value pairs of the string extras
        // that screen must receive.
        opens("syrupstyle://product/p1", DetailNssActivity.class, "product_id", "p1");
        opens("syrupstyle://merchant/m1", MerchantActivity.class, "merchant_id", "m1");
        opens("syrupstyle://stylemap/m1", MerchantActivity.class, "merchant_id", "m1", "action", "stylemap");
        opens("syrupstyle://theme/1", ThemeDetailActivity.class, "theme_id", "1");
        // The path id 1 arrives as merchant_sub_category_id "102", not as the path value.
        opens("syrupstyle://street/1", StreetActivity.class, "merchant_sub_category_id", "102");
        opens("syrupstyle://mgm", RecommendActivity.class);
        // Everything after url/ becomes the url extra, including its own scheme.
        opens("syrupstyle://url/http://shop.example/cn/event", WebViewActivity.class, "url", "http://shop.example/cn/event");
        // Web links on the shop's host work too, both as a plain path and after a #/ fragment.
        opens("https://shop.example/product/detail/p2", DetailNssActivity.class, "product_id", "p2");
        opens("http://shop.example/#/merchant/detail/m2", MerchantActivity.class, "merchant_id", "m2");
        // login first
        for (String host : new String[] {"support", "sales/1", "mycouponbox", "coupon/c1", "setting"}) opens("syrupstyle://" + host, CnLoginDialogActivity.class);
    }

    @Test
    public void loginOnlyLinksOpenWhenLoggedIn() throws Exception {
        // Once signIn has run, the login-guarded links open their own screens.
        signIn();
        opens("syrupstyle://mycouponbox", MyCouponBoxActivity.class);
        opens("syrupstyle://setting", SettingsActivity.class);
        for (String host : new String[] {"support", "sales/1"}) {
            // support and sales/1 start no screen: the main screen itself turns to page 3 and
            // checks the my-shopping tab.
            FragmentMainActivity main = opens("syrupstyle://" + host, null);
            assertEquals(3, main.viewPager.getCurrentItem());
            assertTrue(((RadioButton) main.gnb.findViewById(R.id.gnb_my_shopping)).isChecked());
        }
        FragmentMainActivity main = opens("syrupstyle://coupon/c1", null);
        // The coupon link registers c1 on the server and reports it with a toast instead of
        // opening a screen.
        assertEquals(main.getString(R.string.register_coupon_success), ShadowToast.getTextOfLatestToast());
        // Launched without the browsable lookup so the intent can carry the "extra" JSON; its
        // roomNo becomes the room of the AppParams handed to TalkPlusActivity.
        main = AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("syrupstyle://talkchat")).putExtra("extra", "{\"roomNo\":\"7\"}"));
        assertEquals("7", ((AppParams) started(main, TalkPlusActivity.class).getParcelableExtra("data")).getRoom());
    }

    @Test
    public void linksWithoutIdOrExtrasStillStart() throws Exception {
        // a host with no path, and the chat link from a browser with no extras: the app starts
        opens("syrupstyle://product", DetailNssActivity.class, "product_id", "");
        // Like the product link just above, a host with no path still starts its screen, with an
        // empty string as the id extra.
        opens("syrupstyle://merchant", MerchantActivity.class, "merchant_id", "");
        // Without extras the chat link may start nothing or some other screen, but never
        // TalkPlusActivity.
        Intent next = shadowOf(opens("syrupstyle://talkchat", null)).getNextStartedActivity();
        assertTrue(next == null || !TalkPlusActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void uriRouterOpensItsScreens() throws Exception {
        // UriRouter needs an activity to start from; the launched main screen serves, still logged
        // out.
        Activity host = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        // openSchemeUri returns true when it handles the link.
        assertTrue(UriRouter.openSchemeUri(host, "syrupstyle://merchant/m1"));
        started(host, MerchantActivity.class, "merchant_id", "m1");
        assertTrue(UriRouter.openSchemeUri(host, "syrupstyle://product/p1"));
        started(host, DetailNssActivity.class, "product_id", "p1");
        assertTrue(UriRouter.openSchemeUri(host, "syrupstyle://theme/1"));
        started(host, ThemeDetailActivity.class, "theme_id", "1");
        // Each row is link, expected class name, then extra pairs; coupon and setting go to the
        // login dialog because no one is signed in. Here stylemap opens CnMerchantInfoActivity,
        // while the launch link opens MerchantActivity with an action extra.
        String[][] routes = {
                {"syrupstyle://product/p1", DetailNssActivity.class.getName(), "product_id", "p1"},
                {"syrupstyle://merchant/m1", MerchantActivity.class.getName(), "merchant_id", "m1"},
                {"syrupstyle://stylemap/m1", CnMerchantInfoActivity.class.getName(), "merchant_id", "m1"},
                {"syrupstyle://theme/1", ThemeDetailActivity.class.getName(), "theme_id", "1"},
                {"merchant:m2", MerchantActivity.class.getName(), "merchant_id", "m2"},
                {"http://style.shop.example/#/cn/productDetail/p2", DetailNssActivity.class.getName(), "product_id", "p2"},
                {"http://shop.example/merchant/detail/m2", MerchantActivity.class.getName(), "merchant_id", "m2"},
                {"http://merchant.example/m3", MerchantActivity.class.getName(), "merchant_id", "m3"},
                {"http://product.example/p3", DetailNssActivity.class.getName(), "product_id", "p3"},
                {"syrupstyle://coupon/c1", CnLoginDialogActivity.class.getName()},
                {"syrupstyle://setting", CnLoginDialogActivity.class.getName()}};
        for (String[] route : routes) {
            assertTrue(route[0], UriRouter.routeUrl(host, route[0], null));
            // copyOfRange drops the link and class name, so only the extra pairs reach started.
            started(host, Class.forName(route[1]), Arrays.copyOfRange(route, 2, route.length));
        }
        assertTrue(UriRouter.routeUrl(host, "stylemap:126.98,37.56", null));
        // The two numbers swap places in the geo uri: stylemap:126.98,37.56 starts a view of
        // geo:37.56,126.98.
        assertEquals(Uri.parse("geo:37.56,126.98"), shadowOf(host).getNextStartedActivity().getData());
        assertTrue(UriRouter.routeUrl(host, "tel:021234567", null));
        // A tel link starts a dialer intent rather than a screen of the app.
        assertEquals(Intent.ACTION_DIAL, shadowOf(host).getNextStartedActivity().getAction());
    }

    /** Launches the app with the link and checks the screen the main screen opens (none: returns the main screen). */
    private FragmentMainActivity opens(String link, Class<?> screen, String... extras) throws Exception {
        // With BROWSABLE added, only a filter that also lists that category can match the lookup
        // below.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Android hands the link to the launcher by the manifest's filters
        assertEquals(link, LauncherActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // AppStart.launch runs the launcher with the intent and returns the main screen; the
        // screen the link leads to is read from that main screen's started intents.
        FragmentMainActivity main = AppStart.launch(view);
        // A null screen skips the check and leaves the next started intent for the caller to read.
        if (screen != null) started(main, screen, extras);
        return main;
    }

    private Intent started(Activity from, Class<?> screen, String... extras) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
        // walk the started screens in order and never check one twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Extras come as key, value pairs, so an odd count reads past the end; only string extras
        // are compared, and a missing one reads as null.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], next.getStringExtra(extras[i]));
        return next;
    }

    /** Signs a new user up and in through the server, as the sign-up and login screens do. */
    private void signIn() {
        // The order is fixed: request the OTP, register with the code the server issued, then log
        // in by ID.
        String mdn = "13900139000";
        TestHost.call((Callback<Response> cb) -> ApiManager.styleService.postRequestOTP(mdn, cb), null);
        // server.smsCode reads the code issued by the request above, so the OTP call has to come
        // first.
        RegisterUser user = new RegisterUser(new RegisterUser.IdUser("Lin", "lin", "secret1", server.smsCode(mdn), mdn, null), new ArrayList<>(Arrays.asList(1)), "LOGIN_ID");
        TestHost.call((Callback<User> cb) -> ApiManager.styleService.postRegister(user, cb), null);
        // One-element holder that TestHost.call fills with the login response, which
        // onLoginSuccess needs along with the user.
        Response[] login = new Response[1];
        User in = TestHost.call(cb -> ApiManager.styleService.postSigninId(new Gson().toJson(new IdLoginParam("lin", "secret1")), cb), login);
        SessionManager.onLoginSuccess(RuntimeEnvironment.getApplication(), in, "terms_of_use_id", login[0]);
    }
}
