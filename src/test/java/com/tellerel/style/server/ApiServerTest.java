package com.tellerel.style.server;

import static com.tellerel.style.TestHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.App;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.CnEmsWeight;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductSkuColorSize;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SearchAutoWord;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;
import com.tellerel.style.service.StyleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Through ApiManager as App sets it up: autocomplete, sign up, sign in, fill the cart, place an order, read it back, pay. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest extends ShopHost {

    @Test
    public void signUpSignInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DisplayHelper.init(context);
        ApiManager.init(context, new App().createHttpClient());
        StyleService api = ApiManager.styleService;
        SearchAutoWord words = call(cb -> ApiManager.autoWordService.getAutoWord("牛仔", "ch", 20, cb));
        assertEquals("修身牛仔裤", words.response.ac.documents.get(0).kwd);

        // sign up with the SMS code sent to the phone; a wrong code is refused
        String mdn = "13800138000";
        call((Callback<Response> cb) -> api.postRequestOTP(mdn, cb));
        String code = server.smsCode(mdn);
        assertEquals(400, fail((Callback<User> cb) -> api.postRegister(register(mdn, code.equals("000000") ? "111111" : "000000"), cb)).getResponse().getStatus());
        assertEquals("amy", call((Callback<User> cb) -> api.postRegister(register(mdn, code), cb)).loginId);

        // sign in: the password is checked, the session comes as a cookie; without it the cart answers 401
        RetrofitError wrong = fail((Callback<User> cb) -> api.postSigninId(new Gson().toJson(new IdLoginParam("amy", "wrong1")), cb));
        assertEquals("账号或密码错误", ApiManager.readErrorMessage(wrong));
        assertEquals(401, fail((Callback<ShoppingCart> cb) -> ApiManager.styleServiceWithTimeout.getShoppingCart(cb)).getResponse().getStatus());
        Response[] login = new Response[1];
        User user = call(cb -> api.postSigninId(new Gson().toJson(new IdLoginParam("amy", "secret1")), cb), login);
        SessionManager.saveCookies(context, login[0]);
        ApiManager.initStyleService(context);
        assertEquals("Amy", user.name);

        // fill the cart: totals follow the products' prices, stock is checked
        Product tee = call(cb -> ApiManager.styleService.getProduct("p1", cb)), jeans = call(cb -> ApiManager.styleService.getProduct("p3", cb));
        add(tee, 2);
        assertEquals(409, fail((Callback<ShoppingCart> cb) -> ApiManager.styleService.postShoppingCartItem(item(jeans, 99), cb)).getResponse().getStatus());
        ShoppingCart cart = add(jeans, 1);
        int productPrice = 2 * tee.getRealPrice() + jeans.getRealPrice();
        assertEquals(productPrice, cart.shoppingCartProductPrice);
        assertEquals(2, cart.getCartItems().size());

        // shipping fee: by weight from the info document's EMS table (under the free-shipping threshold)
        Info info = call(cb -> ApiManager.styleService.init(cb));
        double weight = 2 * tee.productCategoryWeight + jeans.productCategoryWeight;
        int fee = 0;
        for (CnEmsWeight step : info.emsChargeMap) if (fee == 0 && weight <= step.weight) fee = step.price;
        assertTrue(productPrice < info.shippingRefValue);
        assertEquals(fee, cart.shoppingCartShippingCharge);

        // place the order to a new address; it comes back with the cart's items and the cart is empty
        ShippingAddress address = new ShippingAddress();
        address.recipient = "Amy";
        address.phone = mdn;
        address.address1 = "浙江省 杭州市";
        List<ShippingAddress> addresses = call(cb -> ApiManager.styleService.postShippingAddress(address, cb));
        cart.shippingAddressId = addresses.get(0).addressId;
        cart.shippingVendorId = "CJ";
        SalesGroup placed = call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.postSales(cart, cb)).get(0);
        assertEquals(productPrice + fee, (int) placed.totalPaymentPrice);
        SalesGroup read = call(cb -> ApiManager.styleService.getSalesGroup(placed.salesGroupId, cb));
        List<String> bought = new ArrayList<>();
        for (Sales sales : read.salesList) bought.add(sales.productId + "x" + sales.qty + ":" + sales.currentStatus);
        assertEquals(Arrays.asList("p1x2:PAIDREQ", "p3x1:PAIDREQ"), bought);
        assertEquals("Amy", read.shippingAddress.recipient);
        assertEquals(0, call((Callback<ShoppingCart> cb) -> ApiManager.styleService.getShoppingCart(cb)).getCartItems().size());
        assertEquals(1, call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.getSaleList(cb)).size());

        // the payment page answers unpaid until the test says paid
        assertTrue(TestHost.pay(placed).contains("return://fail/" + placed.salesGroupId));
        server.setPaymentPaid(true);
        assertTrue(TestHost.pay(placed).contains("return://success/" + placed.salesGroupId));
        assertEquals("PAIDDONE", call((Callback<SalesGroup> cb) -> ApiManager.styleService.getSalesGroup(placed.salesGroupId, cb)).salesList.get(0).currentStatus);
    }

    private static RegisterUser register(String mdn, String code) {
        return new RegisterUser(new RegisterUser.IdUser("Amy", "amy", "secret1", code, mdn, null), new ArrayList<>(Arrays.asList(1)), "LOGIN_ID");
    }

    private static ShoppingCart.ShoppingCartItem item(Product product, int qty) {
        ShoppingCart.ShoppingCartItem item = new ShoppingCart.ShoppingCartItem();
        item.productId = product.productId;
        item.merchantId = product.merchantId;
        item.qty = String.valueOf(qty);
        for (ProductSkuColorSize sku : product.productSkuColorSizes) if (item.productSkuColorSizeId == null && sku.qty >= Math.min(qty, 2)) item.productSkuColorSizeId = sku.productSkuColorSizeId;
        return item;
    }

    private static ShoppingCart add(Product product, int qty) {
        ShoppingCart cart = call(cb -> ApiManager.styleService.postShoppingCartItem(item(product, qty), cb));
        for (ShoppingCart.ShoppingCartItem item : cart.getCartItems()) item.isChecked = true;
        return cart;
    }

    /** The error the server answers the request with (TestHost.call throws it as the cause). */
    private static <T> RetrofitError fail(Consumer<Callback<T>> request) {
        try {
            call(request);
        } catch (AssertionError e) {
            if (e.getCause() instanceof RetrofitError) return (RetrofitError) e.getCause();
            throw e;
        }
        throw new AssertionError("no error");
    }
}
