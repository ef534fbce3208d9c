/*
 * Shows the payment summary for a shopping cart and lets the user apply a coupon, pick a shipping
 * company and start payment. onCreate reads the cart and shipping address from the intent or the
 * saved state and sets the shipping type from the checked radio button. It then builds the
 * toolbar, the price views and the coupon count. Coupons come from the couponbox API: a single
 * available coupon is applied directly, otherwise MyCouponBoxActivity opens, and either way a
 * verified result reaches applyCouponVerify, which replaces the held cart and coupon state.
 * updatePriceSummary recomputes order, shipping and total from shoppingCart, shippingAddress and
 * couponVerify, and is re-run when the coupon or shipping type changes.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cysanix.util.DialogHelper;
import com.cysanix.util.PageCalculator;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.ShippingChargeManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BillShoppingCartActivity extends BaseActivity {

    private static final String TAG3 = BillShoppingCartActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.order_text)
    TextView orderText;
    @InjectView(R.id.order_price)
    TextView orderPriceText;

    @InjectView(R.id.shipping_charge_layout)
    View shippingChargeLayout;
    @InjectView(R.id.shipping_charge_label)
    TextView shippingChargeLabel;
    @InjectView(R.id.shipping_charge)
    TextView shippingChargeText;

    @InjectView(R.id.coupon_discount_layout)
    View couponDiscountLayout;
    @InjectView(R.id.coupon_discount_price)
    TextView couponDiscountPrice;

    @InjectView(R.id.total_price)
    TextView totalPriceText;

    @InjectView(R.id.buy_agree_text)
    View buyAgreeText;

    @InjectView(R.id.coupon_count_text)
    TextView couponCountText;

    @InjectView(R.id.rl_root_coupon)
    ViewGroup coupon_card;

    @InjectView(R.id.ll_coupon_info)
    ViewGroup coupon_info_layout;

    @InjectView(R.id.tv_coupon_name)
    TextView couponNameText;

    @InjectView(R.id.tv_coupon_product)
    TextView couponProductText;

    @InjectView(R.id.ll_root_kr_payment_layout)
    ViewGroup vgKrRootPaymentSelection;

    @InjectView(R.id.btn_coupon_box)
    Button coponBoxBtn;

    @InjectView(R.id.pay_kr)
    Button payKrButton;

    @InjectView(R.id.pay_cn)
    Button payCnButton;

    @InjectView(R.id.cn_root_tnc_layout)
    ViewGroup vgRootTncLayout;

    @InjectView(R.id.cn_root_payment_layout)
    ViewGroup vgCnRootPaymentSelection;

    @InjectView(R.id.shipping_company_layout)
    ViewGroup shippingCompanyLayout;

    @InjectView(R.id.shipping_company_radio_group)
    RadioGroup shippingCompanyRadioGroup;

    @InjectView(R.id.shipping_company_ems_radio)
    RadioButton shippingCompanyEmsRadio;

    @InjectView(R.id.shipping_company_iexpress_radio)
    RadioButton shippingCompanyWeantongRadio;

    /**
     * The cart being paid for. applyCouponVerify swaps it for the cart returned with a verified
     * coupon. This field is what PayActivity and the order list receive.
     */
    private ShoppingCart shoppingCart;
    private ShippingAddress shippingAddress;
    /**
     * Result of the last successful coupon verification, or null when no coupon is applied. It is
     * not written to the saved state, which is why loadCartAndAddress strips coupon data from a
     * restored cart.
     */
    private CouponAutoSelectVerify couponVerify;

    /**
     * Request code for MyCouponBoxActivity. It must differ from 1, the code used for PayActivity,
     * because onActivityResult tells the two results apart only by this number.
     */
    private static int couponBoxRequestCode = 0x02;

    /**
     * When true, updatePriceSummary also toasts the computed total.
     */
    public static boolean debugMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_shoppingcart);
        // Injection must follow setContentView, since every id is looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        // On failure, skip all view setup. Both failure paths have already called finish().
        if (!loadCartAndAddress(savedInstanceState)) {
            return;
        }

        // Only the CN payment flow is shown: the KR pay button is hidden and the shipping company
        // chooser is made visible.
        payKrButton.setVisibility(View.GONE);
        payCnButton.setVisibility(View.VISIBLE);
        shippingCompanyLayout.setVisibility(View.VISIBLE);
        // default is placed before the EMS case, so any other result falls through to "CJ". For
        // example, -1 is returned when no radio is checked, and it selects "CJ".
        switch (shippingCompanyRadioGroup.getCheckedRadioButtonId()) {
            default:
            case R.id.shipping_company_ems_radio:
                ShippingChargeManager.peekInstance().setShippingType("CJ");
                break;
            case R.id.shipping_company_iexpress_radio:
                ShippingChargeManager.peekInstance().setShippingType("IEXPRESS");
                break;
        }
        // The cart's shippingVendorId is read back from the manager so the cart and the manager
        // agree on the type.
        shoppingCart.shippingVendorId = ShippingChargeManager.peekInstance().getShippingType();

        setupToolbar();
        // setupPaymentViews calls updatePriceSummary, which needs the cart, the address and the
        // shipping type set above, so it must run after them.
        setupPaymentViews();
        fetchCouponCount();
    }

    /**
     * Returns true when both the address and the cart are usable. Otherwise it shows a toast,
     * calls finish and returns false.
     */
    private boolean loadCartAndAddress(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            shoppingCart = getIntent().getParcelableExtra("shopping_cart");
            shippingAddress = getIntent().getParcelableExtra("shipping_address");
        } else {
            shoppingCart = savedInstanceState.getParcelable("shopping_cart");
            shippingAddress = savedInstanceState.getParcelable("shipping_address");
            // couponVerify is not restored, so the restored cart's coupon price is reset to 0 and
            // every item's couponId is cleared. The user then has to apply a coupon again.
            if (shoppingCart != null) {
                shoppingCart.shoppingCartCouponPrice = 0;

                for (ShoppingCart.ShoppingCartItemGroup shoppingCartItemGroup : shoppingCart.shoppingCartItemGroups) {
                    for (ShoppingCart.ShoppingCartItem shoppingCartItem : shoppingCartItemGroup.shoppingCartItems) {
                        shoppingCartItem.couponId = null;
                    }
                }
            }
        }

        // A type 0 address with an id ships to that saved address, and a type 3 address with a
        // phone uses the phone instead. Exactly one of shippingAddressId and visitorPhone is
        // filled and the other nulled. Any other combination ends the screen.
        if (shippingAddress.type == 0 && !TextUtils.isEmpty(shippingAddress.addressId)) {
            shoppingCart.shippingAddressId = shippingAddress.addressId;
            shoppingCart.visitorPhone = null;

        } else if (shippingAddress.type == 3
                && !TextUtils.isEmpty(shippingAddress.phone)) {
            shoppingCart.shippingAddressId = null;
            shoppingCart.visitorPhone = shippingAddress.phone;
        } else {
            Toast.makeText(this, "invalid address", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        // updatePriceSummary reads the first group and its first item, so at least one group
        // holding at least one item is required.
        if (shoppingCart == null
                || shoppingCart.shoppingCartItemGroups == null
                || shoppingCart.shoppingCartItemGroups.size() == 0
                || shoppingCart.shoppingCartItemGroups.get(0).shoppingCartItems == null
                || shoppingCart.shoppingCartItemGroups.get(0).shoppingCartItems.size() == 0) {
            Toast.makeText(this, "cart is empty", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // save status (called when switching portrait, landscape, etc.)
        outState.putParcelable("shopping_cart", shoppingCart);
        // Only the cart and the address are saved here. loadCartAndAddress relies on this when it
        // clears coupon data on restore.
        outState.putParcelable("shipping_address", shippingAddress);
    }

    /**
     * The back arrow behaves like the system back button. The title goes into the toolbar's
     * toolbar_title child view rather than the toolbar's own title.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.payment));
    }

    /**
     * Shows the CN terms and payment sections, hides the KR ones, and then labels the shipping
     * cost. The type 3 check comes first, so a type 3 address gets the visit label even when
     * specialAreaYn is set.
     */
    private void setupPaymentViews() {
        buyAgreeText.setVisibility(View.GONE);
        vgRootTncLayout.setVisibility(View.VISIBLE);

        vgKrRootPaymentSelection.setVisibility(View.GONE);
        vgCnRootPaymentSelection.setVisibility(View.VISIBLE);

        if (shippingAddress.type == 3) {
            shippingChargeLabel.setText(getString(R.string.shipping_cost_visit_merchant));
        } else if (shippingAddress.specialAreaYn) {
            shippingChargeLabel.setText(getString(R.string.shipping_cost_special_area));
        } else {
            shippingChargeLabel.setText(getString(R.string.shipping_cost));
        }

        // couponVerify is null on first setup, so the first summary shows no discount.
        updatePriceSummary(couponVerify);
    }

    /**
     * Fills the coupon count badge with the size of the returned coupon list, counting every
     * coupon and not only the available ones. A null body leaves the badge unchanged, and a
     * network error only shows a toast.
     */
    private void fetchCouponCount() {
        final String json = shoppingCart.toExposeJson();
        ApiManager.styleService.getCouponbox(json, false, new Callback<Couponbox>() {
            @Override
            public void success(final Couponbox couponbox, Response response) {
                onCouponCountLoaded(couponbox, response);
            }

            public void onCouponCountLoaded(final Couponbox couponbox, Response response) {
                if (couponbox != null) {
                    String countStr = String.valueOf(couponbox.coupons.size());
                    couponCountText.setText(countStr);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String errorMessage = DialogHelper.getNetworkErrorMessage(BillShoppingCartActivity.this, retrofitError);
                Toast.makeText(BillShoppingCartActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.btn_coupon_box)
    public void onClickCouponBox() {
        // Works as a toggle. With no coupon item in the cart, it fetches coupons to apply. With
        // one, it cancels the coupon by clearing couponVerify and the item's couponId, then
        // redraws without a discount.
        ShoppingCart.ShoppingCartItem couponCartItem = shoppingCart.getCouponItem();
        if (couponCartItem == null) {
            // Disabled for 1000 ms so repeated taps do not start several couponbox requests.
            disableButtonTemporarily(coponBoxBtn);
            fetchCouponBoxAndAutoSelect();
        } else {
            couponVerify = null;

            couponCartItem.couponId = null;
            updateCouponViews(null);
            updatePriceSummary(null);
        }
    }

    private void fetchCouponBoxAndAutoSelect() {
        final String json = shoppingCart.toExposeJson();
        ApiManager.styleService.getCouponbox(json, false, new Callback<Couponbox>() {
            @Override
            public void success(final Couponbox couponbox, Response response) {
                onAutoSelectCouponBoxLoaded(couponbox, response);
            }

            public void onAutoSelectCouponBoxLoaded(final Couponbox couponbox, Response response) {
                if (couponbox != null) {
                    // Exactly one available coupon is applied at once. Zero or several open
                    // MyCouponBoxActivity, whose result returns through onActivityResult under
                    // couponBoxRequestCode.
                    if (couponbox.getAvailableCouponCount() == 1) {
                        // only one coupon. don't need to show popup.
                        Coupon firstVerifiedCoupon = findFirstAvailableCoupon(couponbox.coupons);
                        applyCoupon(firstVerifiedCoupon);

                    } else {
                        Intent intent = new Intent(BillShoppingCartActivity.this, MyCouponBoxActivity.class);
                        // The box screen receives the current cart so coupons can be checked
                        // against it.
                        intent.putExtra("shopping_cart", shoppingCart);
                        startActivityForResult(intent, couponBoxRequestCode);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String errorMessage = DialogHelper.getNetworkErrorMessage(BillShoppingCartActivity.this, retrofitError);
                Toast.makeText(BillShoppingCartActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the first coupon whose available flag is set, or null if none is. applyCoupon turns
     * a null into its "coupon error" toast.
     */
    private Coupon findFirstAvailableCoupon(ArrayList<Coupon> coupons) {
        for (Coupon coupon : coupons) {
            if (coupon.available) {
                return coupon;
            }
        }
        return null;
    }

    public void applyCoupon(final Coupon coupon) {
        // Requires a cart and a coupon with an authCode; otherwise it toasts and sends no request.
        if (shoppingCart == null || coupon == null ||  coupon.authCode == null) {
            Toast.makeText(this, "coupon error", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiManager.styleService.postCouponAutoSelect(shoppingCart, coupon.authCode, new Callback<CouponAutoSelectVerify>() {
            @Override
            public void success(CouponAutoSelectVerify couponAutoSelectVerify, Response response) {
                onApplyCouponAutoSelectCallLoaded(couponAutoSelectVerify, response);
            }

            public void onApplyCouponAutoSelectCallLoaded(CouponAutoSelectVerify couponAutoSelectVerify, Response response) {
                // Only a body with a selected coupon and isSuccess equal to "true", ignoring case,
                // is passed on. Anything else shows the server message in an invalid-coupon alert,
                // with an empty message when the body is null.
                if (couponAutoSelectVerify != null && couponAutoSelectVerify.selectedCoupon != null && "true".equalsIgnoreCase(couponAutoSelectVerify.isSuccess)) {
                    applyCouponVerify(couponAutoSelectVerify);

                } else {
                    showAlertWithTitle(couponAutoSelectVerify != null ? couponAutoSelectVerify.message : "", getString(R.string.coupon_dialog_invalid_title));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String errorMessage = DialogHelper.getNetworkErrorMessage(BillShoppingCartActivity.this, retrofitError);
                Toast.makeText(BillShoppingCartActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the PayActivity result. OK means payment finished, so this screen closes. Any
        // other result undoes onClickPay's setup by hiding the loader and re-enabling both pay
        // buttons.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                hideLoading();
                payCnButton.setEnabled(true);
                payKrButton.setEnabled(true);
            }
        }

        // A coupon chosen in the box screen arrives as a verification extra and goes through the
        // same checks as a directly applied coupon.
        if (requestCode == couponBoxRequestCode && resultCode == RESULT_OK) {
            CouponAutoSelectVerify couponVerify = data.getParcelableExtra("coupon_autoselect_verify");
            applyCouponVerify(couponVerify);
        }
    }

    private void applyCouponVerify(CouponAutoSelectVerify couponVerify) {
        // Accepts only a selected coupon with isSuccess "true" and a non-empty price.
        if (couponVerify != null && couponVerify.selectedCoupon != null && "true".equalsIgnoreCase(couponVerify.isSuccess) && !TextUtils.isEmpty(couponVerify.selectedCouponPrice)) {
            // The views and summary are drawn before the fields below are replaced, so
            // updatePriceSummary still reads the previous shoppingCart. Afterwards couponVerify
            // and the server's cart become the state used by later recalculations and by payment.
            updateCouponViews(couponVerify);

            updatePriceSummary(couponVerify);

            this.couponVerify = couponVerify;
            this.shoppingCart = couponVerify.shoppingCart;

        } else {
            showAlertWithTitle(couponVerify != null ? couponVerify.message : "", getString(R.string.coupon_dialog_invalid_title));
        }
    }

    /**
     * Redraws the order title, order price, shipping charge and total. The title is the first
     * merchant's title plus the first product's name. With 3 cart items, etc_number is formatted
     * with 2, the count of the other items.
     */
    private void updatePriceSummary(CouponAutoSelectVerify couponVerify) {
        ShoppingCart.ShoppingCartItemGroup itemGroup = shoppingCart.shoppingCartItemGroups.get(0);

        String orderTitle = itemGroup.merchant.getTitle() + " " + itemGroup.shoppingCartItems.get(0).product.productName;
        int cartItems = shoppingCart.getCartItems().size();
        if (cartItems >= 2) {
            orderTitle += getString(R.string.etc_number, cartItems - 1);
        }
        orderText.setText(orderTitle);

        int orderPrice = sumCartItemPrices();
        CurrencyFormatter.setPlainAmount(orderPriceText, orderPrice);

        // The fee uses the shipping type last set on ShippingChargeManager, along with the address
        // and the coupon. A zero fee is shown as a plain "0" rather than as a plus amount.
        int shippingCharge = ShippingChargeManager.peekInstance().calcFeeForCartWithCoupon(BillShoppingCartActivity.this, shoppingCart, shippingAddress, couponVerify);

        if (shippingCharge == 0) {
            shippingChargeText.setText("0");
        } else {
            CurrencyFormatter.setPlusAmount(this, shippingChargeText, shippingCharge);
        }

        // total = order price + shipping charge - coupon discount
        int couponDiscount = (couponVerify != null && !TextUtils.isEmpty(couponVerify.selectedCouponPrice)) ? PageCalculator.toInt(couponVerify.selectedCouponPrice) : 0;
        // For example, an order of 30000 with shipping of 2500 and a coupon of 5000 gives 27500.
        // With no coupon, or an empty coupon price, the discount is 0.
        int totalPrice = orderPrice + shippingCharge - couponDiscount;
        CurrencyFormatter.setYenAmount(totalPriceText, totalPrice);
        if (debugMode) Toast.makeText(this, "[CN_DEBUG] won=" + totalPrice, Toast.LENGTH_SHORT).show();
    }

    private void updateCouponViews(CouponAutoSelectVerify couponVerify) {
        // With a selected coupon, this shows the info block and the coupon name if present. The
        // discount row appears only when a price is present, and the applied product comes from
        // the cart inside the verification. The button then reads as cancel. Null hides the
        // discount and info rows and restores the apply label.
        if (couponVerify != null && couponVerify.selectedCoupon != null) {
            coupon_info_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(couponVerify.selectedCoupon.couponName)) {
                couponNameText.setText(couponVerify.selectedCoupon.couponName);
            }

            if (!TextUtils.isEmpty(couponVerify.selectedCouponPrice)) {
                int intPrice = PageCalculator.toInt(couponVerify.selectedCouponPrice);
                CurrencyFormatter.setMinusAmount(couponDiscountPrice, intPrice);

                couponDiscountLayout.setVisibility(View.VISIBLE);
            }

            ShoppingCart.ShoppingCartItem couponItem = couponVerify.shoppingCart.getCouponItem();
            if (couponItem != null && couponItem.product != null && couponItem.product.productName != null) {
                couponProductText.setText(getString(R.string.apply_coupon) + couponItem.product.productName);
            }

            coponBoxBtn.setText(R.string.cancel_apply_coupon);
        } else {
            couponDiscountLayout.setVisibility(View.GONE);
            coponBoxBtn.setText(R.string.coupon_bill_adapt);
            coupon_info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Sums real price times quantity over every item in every group, with qty parsed by
     * PageCalculator.toInt. For example, 12000 × "2" plus 5000 × "1" gives 29000.
     */
    private int sumCartItemPrices() {
        int orderPrice = 0;
        for (ShoppingCart.ShoppingCartItemGroup shoppingCartItemGroup : shoppingCart.shoppingCartItemGroups) {
            for (ShoppingCart.ShoppingCartItem shoppingCartItem : shoppingCartItemGroup.shoppingCartItems) {
                int price = shoppingCartItem.product.getRealPrice();
                orderPrice += price * PageCalculator.toInt(shoppingCartItem.qty);
            }
        }
        return orderPrice;
    }

    @OnClick(R.id.buy_agree_text)
    public void onClickBuyAgree() {
        // Joins the merchant titles with " , ". isFirst turns true after the first title, so
        // separators go only between titles: A and B give "A , B", and no merchants give an empty
        // string.
        List<Merchant> merchants = shoppingCart.getMerchants();
        String merchantTitles = "";
        boolean isFirst = false;
        for (Merchant merchant : merchants) {
            if (isFirst) {
                merchantTitles = merchantTitles + " , ";
            } else {
                isFirst = true;
            }
            merchantTitles = merchantTitles + merchant.getTitle();
        }
        Intent intent = new Intent(this, BuyAgreeDocumentActivity.class);
        intent.putExtra("merchant_titles", merchantTitles);
        startActivity(intent);
    }

    @OnClick(R.id.go_order_list)
    public void onClickOrderList() {
        // The order list gets the cart, the current coupon verification (null when no coupon is
        // applied) and the address.
        Intent intent = new Intent(this, ScheduledOrderProductListActivity.class);
        intent.putExtra("shopping_cart", shoppingCart);
        intent.putExtra("coupon_autoselect_verify", couponVerify);
        intent.putExtra("shipping_address", shippingAddress);
        startActivity(intent);
    }

    @OnClick({R.id.pay_kr, R.id.pay_cn})
    public void onClickPay() {
        // Both pay buttons are disabled first so a second payment cannot start. They are
        // re-enabled on a login error here, or on a non-OK result in onActivityResult.
        payCnButton.setEnabled(false);
        payKrButton.setEnabled(false);

        String loginError = getLoginError();
        if (!TextUtils.isEmpty(loginError)) {
            Toast.makeText(this, loginError, Toast.LENGTH_SHORT).show();
            payCnButton.setEnabled(true);
            payKrButton.setEnabled(true);

        } else {
            // showLoading is paired with the hideLoading call in onActivityResult for request code
            // 1.
            showLoading();
            final Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("shopping_cart", shoppingCart);
            startActivityForResult(intent, 1);
        }
    }

    @Deprecated
    private String getLoginError() {
        // Returns "NEED LOGIN" when no session is logged in and an empty string otherwise.
        // onClickPay treats any non-empty string as the error to show.
        return !SessionManager.isLoggedIn() ? "NEED LOGIN" : "";
    }

    @OnCheckedChanged(R.id.shipping_company_ems_radio)
    public void onCheckChangedEMS(boolean isChecked) {
        // Switching radios also fires this with false on the button being unchecked. Only the
        // checked call acts, so the type is set and the summary recomputed once per switch. The
        // manager's type is copied into the cart so payment uses the same vendor.
        if (isChecked) {
            ShippingChargeManager.peekInstance().setShippingType("CJ");
            shoppingCart.shippingVendorId = ShippingChargeManager.peekInstance().getShippingType();

            updatePriceSummary(couponVerify);
        }
    }

    @OnCheckedChanged(R.id.shipping_company_iexpress_radio)
    public void onCheckChangedIexpress(boolean isChecked) {
        // Same steps as onCheckChangedEMS, with the type "IEXPRESS".
        if (isChecked) {
            ShippingChargeManager.peekInstance().setShippingType("IEXPRESS");
            shoppingCart.shippingVendorId = ShippingChargeManager.peekInstance().getShippingType();

            updatePriceSummary(couponVerify);
        }
    }

    /**
     * Disables the view and re-enables it after 1000 ms through a Handler on the calling thread's
     * looper. A null view is ignored.
     */
    private void disableButtonTemporarily(final View targetView) {
        if (targetView != null) {
            targetView.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (targetView != null) {
                        targetView.setEnabled(true);
                    }
                }
            }, 1000);
        }
    }
}
