/*
 * Shows the items of a cart passed in through the intent, or restored from saved state, together
 * with the total amount to pay. onCreate loads the cart, the coupon verification and the shipping
 * address. It sets up the toolbar and the list only if validation passes. The adapter gets this
 * activity as its change listener, but every callback here has an empty body, so the total is
 * computed once, when the list is set up. onSaveInstanceState writes the three values under the
 * same keys that loadAndValidate reads.
 */
package com.tellerel.style.activity.sub;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cysanix.util.PageCalculator;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ShoppingCartAdapter;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.ShippingChargeManager;
import com.tellerel.style.view.RowDividerDecoration;

/**
 * "정기 배송 상품 목록" 페이지
 */
public class ScheduledOrderProductListActivity extends BaseActivity implements ShoppingCartAdapter.CartChangeListener {
    public static final String TAG = ScheduledOrderProductListActivity.class.getSimpleName();

    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.total_price_text) TextView totalPriceText;

    /**
     * Filled by loadAndValidate and shared with the adapter, the shipping fee calculation and the
     * price total.
     */
    private ShoppingCart shoppingCart;
    private ShoppingCartAdapter adapter;
    private CouponAutoSelectVerify couponAutoSelectVerify;
    private ShippingAddress shippingAddress;

    /**
     * Has an empty body, so price changes reported by the adapter leave the displayed total as it
     * was.
     */
    @Override
    public void onPriceChanged(int totalPrice, int productPrice, ShoppingCart shippingChargeHashMap) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scheduled_order_product_list);
        // Must run after setContentView and before setupToolbar and setupRecyclerView, which use
        // the injected views.
        ButterKnife.inject(this);

        // When validation fails, the activity is already finishing, so the setup steps are skipped
        // and never touch a null cart or address.
        if (loadAndValidate(savedInstanceState)) {
            setupToolbar();
            setupRecyclerView();
        }
    }

    private boolean loadAndValidate(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the values come from the intent extras; otherwise
        // they come from the state saved under the same keys.
        if (savedInstanceState == null) {
            shoppingCart = getIntent().getParcelableExtra("shopping_cart");
            couponAutoSelectVerify = getIntent().getParcelableExtra("coupon_autoselect_verify");
            shippingAddress = getIntent().getParcelableExtra("shipping_address");
        } else {
            shoppingCart = savedInstanceState.getParcelable("shopping_cart");
            couponAutoSelectVerify = savedInstanceState.getParcelable("coupon_autoselect_verify");
            shippingAddress = savedInstanceState.getParcelable("shipping_address");
        }

        // Rejects the case where the cart is missing, has no groups, or has no items in its first
        // group, and also where the address is missing. Only the first group is checked; an empty
        // later group just adds zero in calculateProductsPrice.
        if (shoppingCart == null || shoppingCart.shoppingCartItemGroups == null || shoppingCart.shoppingCartItemGroups.size() == 0 || shoppingCart.shoppingCartItemGroups.get(0).shoppingCartItems == null || shoppingCart.shoppingCartItemGroups.get(0).shoppingCartItems.size() == 0 || shippingAddress == null) {
            Toast.makeText(this, "cart is empty", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        return true;
    }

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

        // Depends on the layout's toolbar containing a TextView with the id toolbar_title.
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.scheduled_order_product_list));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("shopping_cart", shoppingCart);
        outState.putParcelable("coupon_autoselect_verify", couponAutoSelectVerify);
        outState.putParcelable("shipping_address", shippingAddress);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        int dividerColor = getResources().getColor(R.color.light);
        // Draws a 1 dp divider in the light colour between rows.
        mRecyclerView.addItemDecoration(new RowDividerDecoration(ViewUtils.dpToPx(this, 1), dividerColor, true));

        adapter = new ShoppingCartAdapter(this, shoppingCart, this, couponAutoSelectVerify, shippingAddress);
        mRecyclerView.setAdapter(adapter);

        // This is the only call, so the total shown reflects the cart as it was when the screen
        // opened.
        updateTotalPrice();
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {

    }

    @Override
    public void onSelectionChanged(boolean hideShippingCharge) {
    }

    private void updateTotalPrice() {
        /**
         * 결제 가격 = 총 상품 가격 + 배송비 - shoppingCartCouponPrice
         */
        int productsPrice = calculateProductsPrice();

        int shippingCharge = 0;
        // The fee is computed from the cart, the shipping address and the coupon verification
        // together.
        shippingCharge = ShippingChargeManager.peekInstance().calcFeeForCartWithCoupon(this, shoppingCart, shippingAddress, couponAutoSelectVerify);

        // Worked example: products 5000 plus shipping 500 minus a cart coupon of 1000 gives 4500,
        // which is formatted into the text view as a yen amount.
        int totalPrice = productsPrice + shippingCharge - shoppingCart.shoppingCartCouponPrice; // discount

        CurrencyFormatter.setYenAmount(totalPriceText, totalPrice);
    }

    /**
     * 전체 상품 가격이 포함된다.
     */
    private int calculateProductsPrice() {
        // Sums quantity times real price over every item in every group; for example, qty "2" at
        // price 1200 adds 2400.
        int price = 0;

        for (ShoppingCart.ShoppingCartItemGroup group : shoppingCart.shoppingCartItemGroups) {
            for (ShoppingCart.ShoppingCartItem item : group.shoppingCartItems) {

                int productPrice = item.product.getRealPrice();
                // The quantity is converted with PageCalculator.toInt before it is multiplied.
                int qty = PageCalculator.toInt(item.qty);
                price += (qty * productPrice);

            }
        }

        return price;
    }

    @Override
    public void onItemsDeleted() {

    }

}
