package com.tellerel.style;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductSkuColorSize;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;
import com.tellerel.style.server.StyleServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** What the tests share: a signed-up user, a filled cart, waiting for the app's answers. */
public final class TestHost {
    private static int users;

    private TestHost() {
    }

    /** Signs a new user up with the SMS code sent to mdn (the sign-up also signs in) and keeps the session as the app does. */
    public static User signUp(StyleServer server, String mdn) {
        FacebookSdk.setExecutor(command -> { });
        Context app = RuntimeEnvironment.getApplication();
        String loginId = "user" + ++users + mdn.substring(mdn.length() - 4);
        call((Callback<Response> cb) -> ApiManager.styleService.postRequestOTP(mdn, cb));
        RegisterUser user = new RegisterUser(new RegisterUser.IdUser("Amy", loginId, "secret1", server.smsCode(mdn), mdn, null), new ArrayList<>(Arrays.asList(1)), "LOGIN_ID");
        Response[] registered = new Response[1];
        call((Callback<User> cb) -> ApiManager.styleService.postRegister(user, cb), registered);
        SessionManager.saveCookies(app, registered[0]);
        ApiManager.initStyleService(app);
        SessionManager.saveInfo(call((Callback<Info> cb) -> ApiManager.styleService.init(cb)));
        return call((Callback<User> cb) -> SessionManager.fetchUser(app, cb));
    }

    /** Puts qty of the product's first size with that much stock into the cart. */
    public static ShoppingCart addToCart(String productId, int qty) {
        Product product = call((Callback<Product> cb) -> ApiManager.styleService.getProduct(productId, cb));
        ShoppingCart.ShoppingCartItem item = new ShoppingCart.ShoppingCartItem();
        item.productId = product.productId;
        item.merchantId = product.merchantId;
        item.qty = String.valueOf(qty);
        for (ProductSkuColorSize sku : product.productSkuColorSizes) {
            if (item.productSkuColorSizeId == null && sku.qty >= qty) item.productSkuColorSizeId = sku.productSkuColorSizeId;
        }
        return call((Callback<ShoppingCart> cb) -> ApiManager.styleService.postShoppingCartItem(item, cb));
    }

    /** Orders one of each product to a new address through the server (unpaid); returns the placed order. */
    public static SalesGroup order(String... productIds) {
        for (String id : productIds) addToCart(id, 1);
        ShoppingCart cart = call(cb -> ApiManager.styleService.getShoppingCart(cb));
        ShippingAddress address = new ShippingAddress();
        address.recipient = "Amy";
        address.phone = "13900139001";
        address.address1 = "浙江省 杭州市";
        cart.shippingAddressId = call((Callback<List<ShippingAddress>> cb) -> ApiManager.styleService.postShippingAddress(address, cb)).get(0).addressId;
        cart.shippingVendorId = "CJ";
        for (ShoppingCart.ShoppingCartItem item : cart.getCartItems()) item.isChecked = true;
        return call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.postSales(cart, cb)).get(0);
    }

    /** Posts the order to the payment page as PayActivity does and returns the return page it leads to. */
    public static String pay(SalesGroup group) throws IOException {
        Request request = new Request.Builder().url(System.getProperty("style.payment.url")).post(new FormEncodingBuilder()
                .add("P_OID", group.salesGroupId).add("P_AMT", String.valueOf(group.totalPaymentPrice)).add("P_NEXT_URL", group.salesList.get(0).returnURL).build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The signed-in user's orders, as the order list reads them. */
    public static List<SalesGroup> orders() {
        return call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.getSaleList(cb));
    }

    /** The amount as the app shows prices in yen. */
    public static String yen(int amount) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        CurrencyFormatter.setYenAmount(view, amount);
        return view.getText().toString();
    }

    /** Runs the main looper until done holds, 20 s at most (a loaded CI machine is slow). */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
    }

    public static <T> T call(Consumer<Callback<T>> request) {
        return call(request, null);
    }

    /** Makes the request through the app's service and waits for its answer; a failure throws with the server's message. */
    public static <T> T call(Consumer<Callback<T>> request, Response[] response) {
        Object[] answer = new Object[3];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response r) {
                answer[0] = t;
                answer[2] = r;
            }

            @Override
            public void failure(RetrofitError e) {
                answer[1] = e;
                answer[2] = e;
            }
        });
        idleUntil("answer", () -> answer[2] != null);
        if (answer[1] != null) throw new AssertionError(ApiManager.readErrorMessage((RetrofitError) answer[1]), (RetrofitError) answer[1]);
        if (response != null) response[0] = (Response) answer[2];
        assertNotNull(answer[2]);
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /** SessionManager keeps its first context and user across tests: it starts over with this test's App, logged out. */
    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (String name : new String[] {"instance", "user", "endpointId", "cachedInfo"}) {
                Field f = SessionManager.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
            // ButterKnife takes clicks again only after a runnable it posted has run: a test that ended first leaves it off
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SessionManager.init(app);
        return app;
    }

    /** A phone number not used before in this run. */
    public static String newMdn() {
        return "1390000" + String.format("%04d", 1000 + ++users);
    }

    /** The message of the dialog shown last, while it shows; else null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first view of that type under view (itself included), or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The first child of list (a row) that shows this text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Clicks the view as a tap does and runs what the click posts (ButterKnife takes the next click only after that). */
    public static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the app until any of its screens (or the application) starts an activity; returns that intent. */
    public static android.content.Intent started() {
        android.content.Intent[] next = new android.content.Intent[1];
        idleUntil("next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
