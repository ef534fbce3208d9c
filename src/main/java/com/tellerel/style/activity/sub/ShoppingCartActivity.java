/*
 * Shows the user's shopping cart from the server, lets them select items, edit item options and go
 * on to checkout. onCreate binds the views, sets up the list and option sheet, then loads the
 * cart. The adapter reports totals, selection, deletions and the select-all state back through the
 * CartChangeListener callbacks, which update the price texts, pay button and title. Pay checks the
 * selected items against stock and the EMS over-limit shipping marker before passing the cart to
 * the address screen. An ActivityRequest event from another activity sets needsRefresh, and the
 * next onResume reloads the cart.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.cysanix.util.DialogHelper;
import com.cysanix.util.PageCalculator;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ShoppingCartAdapter;
import com.tellerel.style.event.ActivityRequest;
import com.tellerel.style.event.StringHolder;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.ShippingChargeManager;
import com.tellerel.style.n18.order.contract.ShippingFeeCalculator;
import com.tellerel.style.view.OptionView;
import com.tellerel.style.view.RowDividerDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShoppingCartActivity extends BaseActivity implements ShoppingCartAdapter.CartChangeListener {
    private static final String TAG = ShoppingCartActivity.class.getSimpleName();

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.close_image)
    ImageView closeImage;

    @InjectView(R.id.option_view)
    OptionView optionView;

    @InjectView(R.id.total_price)
    TextView totalPriceText;

    @InjectView(R.id.shipping_cost)
    TextView shippingCostText;

    @InjectView(R.id.merchant_shipping_charge_list)
    LinearLayout merchantShippingChargeLayout;

    @InjectView(R.id.merchant_shipping_charge_list_container)
    LinearLayout merchantShippingChargeLayoutContainer;

    @InjectView(R.id.pay)
    Button payButton;

    @InjectView(R.id.check_all)
    CheckBox allCheck;

    @InjectView(R.id.empty_title)
    TextView emptyTitle;

    @InjectView(R.id.empty_layout)
    View emptyLayout;

    @InjectView(R.id.shopping_bag_title)
    TextView activityTitle;

    /**
     * Set by onEventMainThread when another activity posts a request. onResume reads it and clears
     * it, so one flagged change causes one reload.
     */
    private boolean needsRefresh;

    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Holds the last shipping cost reported to onPriceChanged, including the over-limit marker,
     * and is not a type code. onClickPay compares it with that marker.
     */
    private int shippingType = 0;

    /**
     * Example: price 30000 with shippingCost 1000 shows a total of 31000. With the marker cost,
     * the 30000 + 16777200 written first is overwritten with 30000 plus the EMS maximum delivery
     * price.
     */
    @Override
    public void onPriceChanged(int price, int shippingCost, ShoppingCart cart) {
        CurrencyFormatter.setYenAmount(totalPriceText, price + shippingCost);
        CurrencyFormatter.setYenAmountWithShipping(shippingCostText, shippingCost);
        showMerchantShippingCharges(cart);

        // marker cost used when the cart is over the EMS weight limit
        if (shippingCost == 16777200) {
            int limitedPrice = SessionManager.getInfo(this).getEmsMaxDeliveryPrice();
            CurrencyFormatter.setYenAmountWithShipping(shippingCostText, limitedPrice);
            CurrencyFormatter.setYenAmount(totalPriceText, price + limitedPrice);
        }

        // Stores the raw cost rather than limitedPrice, so the marker survives for the checkout
        // check in onClickPay.
        shippingType = shippingCost;
    }

    /**
     * Rebuilds one row per merchant shipping option. Clearing the container first stops rows
     * stacking up, since this runs on every price change.
     */
    private void showMerchantShippingCharges(ShoppingCart cart) {
        List<ShippingFeeCalculator.ShippingFeeOption> option = ShippingChargeManager.peekInstance().getShippingOptions(this, cart);
        merchantShippingChargeLayoutContainer.removeAllViews();
        for ( ShippingFeeCalculator.ShippingFeeOption s : option ) {

            ViewGroup itemShoppingcartMerchantShippingChargeView = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.item_shoppingcart_merchant_shipping_charge, null);

            TextView merchantShippingMerchantNameView = (TextView) itemShoppingcartMerchantShippingChargeView.findViewById(R.id.merchant_name);
            TextView merchantShippingChargeView = (TextView) itemShoppingcartMerchantShippingChargeView.findViewById(R.id.shipping_charge);

            // An empty name leaves whatever text the row layout already holds.
            if ( !TextUtils.isEmpty(s.name) ) {
                merchantShippingMerchantNameView.setText(s.name);
            }

            // A zero fee shows the free-delivery string instead of a formatted zero amount.
            if ( s.fee == 0 ) {
                merchantShippingChargeView.setText(R.string.bunch_free_delivery_charge);
            } else {
                CurrencyFormatter.setYenAmount(merchantShippingChargeView, s.fee);
            }

            merchantShippingChargeLayoutContainer.addView(itemShoppingcartMerchantShippingChargeView);
        }
    }

    /**
     * Pay is enabled only while at least one item is selected. initViews calls this with false, so
     * the button starts disabled.
     */
    @Override
    public void onSelectionChanged(boolean hasSelection) {
        payButton.setEnabled(hasSelection);
    }

    /**
     * The count comes from SessionManager rather than the adapter. With 3 items left, the title
     * becomes the shopping bag string followed by "  (3)".
     */
    @Override
    public void onItemsDeleted() {
        int itemCount = SessionManager.getCartItemCount();
        if (itemCount == 0) {
            activityTitle.setText(R.string.shopping_bag);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            activityTitle.setText(getString(R.string.shopping_bag) + String.format("  (%d)", itemCount));
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectAllChanged(boolean selected) {
        allCheck.setChecked(selected);
    }

    /**
     * setContentView must come before inject so the ids resolve. initViews must come before
     * loadShoppingCart because its callback uses the adapter. The EventBus registration is undone
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);

        setContentView(R.layout.activity_shopping_cart);
        ButterKnife.inject(this);

        initViews();

        loadShoppingCart();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shipping manager's type to "CJ" each time the screen comes to the front, before
        // any flagged reload runs.
        ShippingChargeManager.peekInstance().setShippingType("CJ");
        AnalyticsTracker.trackScreen(this, "Shopping bag");

        // The flag is cleared before the load starts, so a later event during the load can flag
        // another refresh.
        if (needsRefresh) {
            needsRefresh = false;
            loadShoppingCart();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the method name. Requests posted by this
     * activity are ignored, and requests from any other activity or with no activity mark the cart
     * as stale.
     */
    public void onEventMainThread(ActivityRequest request) {
        if (request.activity == null || request.activity != this) {
            needsRefresh = true;
        }
    }

    /**
     * Shows the loading state and fetches the cart. Both the success and failure paths hide the
     * loading state again.
     */
    private void loadShoppingCart() {
        showLoading();

        ApiManager.styleService.getShoppingCart(new Callback<ShoppingCart>() {
            @Override
            public void success(ShoppingCart shoppingCart, Response response) {
                // updateCartCount stores the count that refreshCart reads next, so it must run
                // first.
                int itemCount = SessionManager.updateCartCount(shoppingCart, ShoppingCartActivity.this);

                if (itemCount == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

                onCartLoaded(shoppingCart);

                refreshCart(shoppingCart);

                // setChecked alone does not fire the click handler. Calling OnClickCheckAll
                // afterwards pushes the checked state into the adapter and recomputes the summary,
                // so every item starts out selected.
                allCheck.setChecked(true);
                OnClickCheckAll();

                hideLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                String message = DialogHelper.getNetworkErrorMessage(ShoppingCartActivity.this, error);
                Toast.makeText(ShoppingCartActivity.this, message, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }

    private void initViews() {
        // Enlarges the small close icon's tap target.
        ViewUtils.expandTouchArea(closeImage, 40);

        String noShoppingcart = getString(R.string.no_shoppingcart);
        final Spanned noShoppingCartString = Html.fromHtml(noShoppingcart);
        emptyTitle.setText(noShoppingCartString);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        int dividerColor = getResources().getColor(R.color.light);

        mRecyclerView.addItemDecoration(new RowDividerDecoration(ViewUtils.dpToPx(this, 1), dividerColor, true, true));

        shoppingCartAdapter = new ShoppingCartAdapter(this, null, this, null, null);
        mRecyclerView.setAdapter(shoppingCartAdapter);

        // Until the adapter reports a selection, pay stays disabled and both amounts show zero.
        onSelectionChanged(false);

        CurrencyFormatter.setYenAmount(totalPriceText, 0);
        CurrencyFormatter.setYenAmountWithShipping(shippingCostText, 0);

        optionView.setButtonTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_confirm));
        // The first listener is cancel and only hides the sheet. Confirm applies the change only
        // when there is no quantity or sold-out warning for the chosen option.
        optionView.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionView.hide(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String warningMessage = optionView.getQuantityMessage(R.string.warning_change_option_qty, true,
                        R.string.warning_change_option_soldout, optionView.getProductItemName());

                if ( !TextUtils.isEmpty(warningMessage) ) {
                    showAlert(warningMessage);
                } else {
                    applyOptionChange();
                }
            }
        });

        // This checkbox is not injected, so it is looked up directly and hidden.
        CheckBox merchantShippingCharge = (CheckBox) findViewById(R.id.merchant_shippingcharge_check);
        merchantShippingCharge.setVisibility(View.GONE);
    }

    /**
     * A first back press closes an open option sheet. The next one finishes the screen with a
     * slide-out that mirrors the slide-in set in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (optionView.isOptionShown()) {
            optionView.hide(true);
        } else {
            finish();
            overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
        }
    }

    /**
     * The title reads the stored cart count, so both callers update that count before calling
     * this.
     */
    private void refreshCart(ShoppingCart cart) {

        int itemCount = SessionManager.getCartItemCount();
        if (itemCount == 0) {
            activityTitle.setText(R.string.shopping_bag);
        } else {
            activityTitle.setText(getString(R.string.shopping_bag) + String.format("  (%d)", itemCount));
        }

        shoppingCartAdapter.updateCart(cart);
    }

    private void onCartLoaded(ShoppingCart cart) {
        // do nothing
    }

    @OnClick(R.id.close_image)
    public void onClickClose() {
        onBackPressed();
    }

    /**
     * The tap has already toggled the checkbox, so its current state is the one pushed to the
     * adapter.
     */
    @OnClick(R.id.check_all)
    public void OnClickCheckAll() {

        if (allCheck.isChecked()) {
            shoppingCartAdapter.setAllChecked(true);
        } else {
            shoppingCartAdapter.setAllChecked(false);
        }

        shoppingCartAdapter.refreshSummary();

    }

    /**
     * Returns the first problem found among the selected items as a message, or an empty string
     * when all pass.
     */
    private String validateCart(ShoppingCart cart) {
        List<ShoppingCart.ShoppingCartItem> items = cart.getSelectCartItems();

        // sumQty on each item becomes its own qty plus that of later items with an equal option.
        // For three such items with qty 2, 1 and 1, the first gets 4, the second 2 and the third
        // 1, so the first occurrence carries the total.
        for (int i = 0; i < items.size(); i++) {
            ShoppingCart.ShoppingCartItem item = items.get(i);
            item.sumQty = PageCalculator.toInt(item.qty);

            for (int j = i + 1; j < items.size(); j++) {
                ShoppingCart.ShoppingCartItem sub = items.get(j);

                if (item.equalsOption(sub)) {
                    item.sumQty += PageCalculator.toInt(sub.qty);
                }
            }
        }

        // The checks run in order: sold out or invalid product, missing SKU, no inventory, then
        // too large a quantity. For inventory 3 and sumQty 4, the quantity warning is returned
        // with 3.
        for (ShoppingCart.ShoppingCartItem item : items) {

            if ("SOLDOUT".equals(item.product.salesStatus) || !item.product.isValid()) {
                return item.product.productName + " " + getString(R.string.warning_change_option_all_soldout);
            }

            if (item.productSkuColorSize == null) {
                return String.format(getString(R.string.selected_option_soldout_popup_message), item.product.productName);
            }

            int inventory = item.productSkuColorSize.qty;
            if (inventory <= 0) {
                return String.format(getString(R.string.warning_change_option_soldout), item.product.productName);
            }

            if (PageCalculator.toInt(item.qty) > inventory || item.sumQty > inventory) {
                return item.product.productName + " " + getString(R.string.warning_change_option_qty, inventory);
            }

        }

        return "";
    }

    /**
     * An empty or missing selection stops with a toast. Otherwise stock validation runs, then the
     * EMS over-limit check, then a size check on the cart before it is handed on.
     */
    @OnClick(R.id.pay)
    public void onClickPay() {
        AnalyticsTracker.trackEvent(this, "쇼핑백_주문하기", "주문하기");

        ShoppingCart cart = shoppingCartAdapter.getSelectCart();
        if (cart == null || cart.shoppingCartItemGroups == null || cart.shoppingCartItemGroups.size() == 0) {
            Toast.makeText(this, "no items", Toast.LENGTH_SHORT).show();
            return;
        }

        String globalValidationError = validateCart(cart);
        if (!TextUtils.isEmpty(globalValidationError)) {
            showAlert(globalValidationError);
        } else {
            if( shippingType == 16777200 ) {
                showAlert(getString(R.string.max_ems_weight_cart));
            } else {
                Intent intent = new Intent(this, ShippingAddressChooserActivity.class);

                // Writes the cart into a scratch parcel only to measure its size, then recycles
                // it. Intent extras travel through a Binder transaction of limited size, and carts
                // over 512 KiB (524288 bytes) are refused with a toast.
                Parcel parcel = Parcel.obtain();
                cart.writeToParcel(parcel, 0);

                int size = parcel.dataSize();
                parcel.recycle();

                if (size > 512 * 1024) {
                    Toast.makeText(this, "selected item size too large.", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("shopping_cart", cart);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sends the item edited in the option sheet. On success the count and list are refreshed from
     * the returned cart. On failure the sheet is hidden and the server's error message is shown if
     * there is one, else a network-error toast.
     */
    public void applyOptionChange() {

        showLoading();

        ShoppingCart.ShoppingCartItem item = optionView.getShoppingCartItem();

        ApiManager.styleService.changeShoppingCartItem(item, new Callback<ShoppingCart>() {
            @Override
            public void success(ShoppingCart shoppingCart, Response r) {
                hideLoading();
                SessionManager.updateCartCount(shoppingCart, ShoppingCartActivity.this);
                refreshCart(shoppingCart);
                optionView.hide(true);
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                optionView.hide(true);
                String errorMessage = ApiManager.readErrorMessage(error);

                if (!TextUtils.isEmpty(errorMessage)) {
                    showAlert(errorMessage);
                } else {
                    String message = DialogHelper.getNetworkErrorMessage(ShoppingCartActivity.this, error);
                    Toast.makeText(ShoppingCartActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Fetches the full product so that its SKU, size and color lists can be copied onto the cart
     * item's product before the option sheet is filled and shown. On failure, the problem is
     * logged and the product id is posted on the event bus.
     */
    public void loadProductOptions(final ShoppingCart.ShoppingCartItem item) {

        showLoading();
        ApiManager.styleService.getProduct(item.productId, new Callback<Product>() {
            @Override
            public void success(Product product, Response r) {

                item.product.productSkuColorSizes = product.productSkuColorSizes;
                item.product.productSizes = product.productSizes;
                item.product.productColors = product.productColors;

                optionView.applyProduct(item.product, item);
                optionView.show();

                hideLoading();
            }

            @Override
            public void failure(RetrofitError error) {

                Crashlytics.log(Log.WARN, error.getUrl(), error.getMessage());
                EventBus.getDefault().post(new StringHolder(item.productId));
                hideLoading();
            }
        });
    }
}
