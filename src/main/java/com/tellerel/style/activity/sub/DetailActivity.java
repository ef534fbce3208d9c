/*
 * Shows one product's details and lets the shopper pick an option, then either add it to the
 * shopping bag or start an order. onCreate binds the views and reads the product id. Every
 * onResume asks ClientService to load the product, and the result comes back as an EventBus
 * ProductHolder that bindProduct turns into the title, buy button state and list adapter. The
 * option panel's two buttons lead to addToCart, which posts the item through ApiManager, and to
 * proceedToOrder, which builds a one-item cart and opens ShippingAddressChooserActivity. EventBus
 * registration spans onResume to onPause, and App Indexing view actions span onStart to onStop.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cysanix.util.DialogHelper;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductDetailAdapter;
import com.tellerel.style.event.ActivityRequest;
import com.tellerel.style.event.ProductHolder;
import com.tellerel.style.event.StringHolder;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductColor;
import com.tellerel.style.model.ProductSize;
import com.tellerel.style.model.ProductSkuColorSize;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.n18.order.ShippingChargeManager;
import com.tellerel.style.service.ClientService;
import com.tellerel.style.talk.TalkPlusManager;
import com.tellerel.style.view.CartAddLayout;
import com.tellerel.style.view.CartButton;
import com.tellerel.style.view.OptionView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Detail Activity
 */
@Deprecated
public class DetailActivity extends BaseActivity {

    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Holds the activity itself so anonymous listeners and Retrofit callbacks can pass a Context
     * without naming DetailActivity.this.
     */
    private Context context;

    /** Subviews **/
    @InjectView(R.id.btn_navi_back)
    ImageView backButton;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_text)
    TextView toolbarText;

    @InjectView(R.id.stub)
    ViewStub stub;
    @InjectView(R.id.screen)
    View mScreen;

    @InjectView(R.id.button_layout)
    View btnLayout;

    @InjectView(R.id.buy)
    Button buy;

    @InjectView(R.id.jjim)
    CheckBox jjim;
    @InjectView(R.id.jjim_layout)
    FrameLayout jjimLayout;

    @Optional
    @InjectView(R.id.btn_talk)
    View btnTalk;

    /**
     * Hidden in onCreate and made visible only when bindProduct first creates the adapter, so the
     * jump it triggers has items to scroll to.
     */
    @InjectView(R.id.info_button)
    View infoButton;
    @InjectView(R.id.top_button)
    View topButton;

    @InjectView(R.id.detail_rcv_main)
    RecyclerView rcvMain;

    @InjectView(R.id.option_view)
    OptionView optionView;
    @InjectView(R.id.cart_add_layout)
    CartAddLayout cartAddLayout;

    @InjectView(R.id.btn_cart)
    CartButton cartButton;

    /** Data **/
    private GoogleApiClient googleApiClient;
    /**
     * Assigned only by the ProductHolder event; handlers that read its fields without a null check
     * assume a bind has already taken place.
     */
    private Product product;

    /**
     * Created once, in initRecyclerView when a product is already known or else in the first
     * bindProduct; later binds only refresh it.
     */
    private ProductDetailAdapter adapter;
    private String productId;

    /**
     * Set from the from_stretch extra of a new intent; when true, onResume closes the option panel
     * without animation.
     */
    private boolean fromStretch = false;
    /**
     * Requests one jump to the end of the list on the next bind; bindProduct clears it as soon as
     * it is used.
     */
    private boolean scrollToQna = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        setContentView(R.layout.activity_detail);
        // Must follow setContentView, since injection looks the ids up in the inflated layout.
        ButterKnife.inject(this);

        readIntentExtras(savedInstanceState);
        // Within onCreate the product has not been assigned yet, so this call only installs the
        // scroll listener and hides the top button; the adapter is made when the product arrives.
        initRecyclerView(product);

        // The client is built here but connected only in onStart.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        infoButton.setVisibility(View.GONE);

        setupToolbar();
        // 상품상세
        AnalyticsTracker.trackEventWithLabel(this, "상품상세", "상품 선택", productId);

        optionView.setButtonListeners(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //쇼핑백 50개 이상 제한.
                        if (SessionManager.getCartItemCount() >= 50) {
                            Toast.makeText(DetailActivity.this, getString(R.string.full_shoppingcart), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Both validate and getQuantityMessage must pass; a non-empty message,
                        // such as a quantity or sold-out warning, is shown in an alert instead of
                        // adding.
                        if (optionView.validate()) {
                            String msg = optionView.getQuantityMessage(
                                    R.string.warning_buy_qty,
                                    false,
                                    R.string.warning_change_option_soldout,
                                    product.productName
                            );

                            if (!TextUtils.isEmpty(msg)) {
                                showAlert(msg);
                            } else {
                                // 옵션선택 후 쇼핑백담기 버튼 클릭
                                AnalyticsTracker.trackEventWithLabel(context, "상품상세", "옵션 선택 후 쇼핑백담기 버튼", product.productId);
                                addToCart();
                            }
                        }
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second panel button goes straight to proceedToOrder, which runs the
                        // same validation itself before building the order.
                        proceedToOrder();
                    }
                }
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Only the flag is updated here; it takes effect in onResume, which Android runs after
            // a new intent is delivered.
            fromStretch = intent.getBooleanExtra("from_stretch", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
        // The view action pairs a web URL, built from a system property with a fallback plus the
        // product id, with the app's deep-link URI; onStop rebuilds the identical action so end
        // matches this start.
        Action viewAction = Action.newAction(Action.TYPE_VIEW,
                "상품상세",
                Uri.parse(System.getProperty("style.web.url", "http://style.shop.example") + "/#/cn/productDetail/" + productId),
                Uri.parse("android-app://com.tellerel.fashion/syrupstyle/product/" + productId));
        AppIndex.AppIndexApi.start(googleApiClient, viewAction);
    }

    @Override
    protected void onStop() {
        Action viewAction = Action.newAction(Action.TYPE_VIEW,
                "상품상세",
                Uri.parse(System.getProperty("style.web.url", "http://style.shop.example") + "/#/cn/productDetail/" + productId),
                Uri.parse("android-app://com.tellerel.fashion/syrupstyle/product/" + productId));
        // The action is ended while the client is still connected, and the client disconnects
        // afterwards, reversing the connect-then-start order of onStart.
        AppIndex.AppIndexApi.end(googleApiClient, viewAction);
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkMachine.input(TalkMachine.TalkEvent.ON_EXIT_TALK);
        // Registered only while resumed, so product events posted while paused are not delivered
        // here; onPause unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);

        AnalyticsTracker.trackScreen(this, "Item detail");

        if (product != null) {
            AnalyticsTracker.trackProductView(this, product, "detail");
        }
        // Runs on every resume, so coming back to the screen reloads the product and binds it
        // again through a new ProductHolder event.
        loadProduct();

        if (fromStretch) {
            closeOptionView(false);
        }

        // The bag badge is read from SessionManager's current count each time the screen resumes.
        cartButton.setCount(SessionManager.getCartItemCount());
    }

    @Override
    protected void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back button goes through onBackPressed so that an open option
                // panel is closed first.
                onBackPressed();
            }
        });
    }

    private void loadProduct() {
        // Nothing is returned from this call; this screen receives products only through the
        // ProductHolder handler.
        Intent intent = new Intent(this, ClientService.class);
        intent.setAction("load_product");
        intent.putExtra("product_id", productId);
        ClientService.enqueue(this, intent);
    }

    private void bindProduct() {

        // A null product or one that fails isValid shows a toast and closes the screen.
        if(product == null) {
            Toast.makeText(this, R.string.cant_use_product, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (!product.isValid()) {
                Toast.makeText(this, R.string.it_is_diasble_product, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                optionView.setProduct(product);
                // Only ONSALE and SOLDOUT change the buy button; any other status leaves its
                // enabled state and text as they were.
                if ("ONSALE".equals(product.salesStatus)) {
                    buy.setEnabled(true);
                } else if ("SOLDOUT".equals(product.salesStatus)) {
                    buy.setEnabled(false);
                    buy.setText(getString(R.string.sold_out));
                }

                toolbarText.setText(product.productName);

                ViewUtils.fadeOutViews();

                // The like control follows the buy button, so when SOLDOUT disables buying, liking
                // is disabled as well.
                jjimLayout.setEnabled(buy.isEnabled());
                if (SessionManager.isLoggedIn()) {
                    jjimLayout.setBackgroundResource(R.drawable.accent);
                    btnTalk.setBackgroundResource(R.drawable.accent);
                } else {
                    jjimLayout.setBackgroundResource(R.drawable.ripple_rect_dark_gray);
                    btnTalk.setBackgroundResource(R.drawable.ripple_rect_dark_gray);
                }

                StyleUiHelper.bindProductLikeToggle(this, product, jjim, 5);

                // The first bind installs the adapter and layout manager and reveals the info
                // button; later binds, one per resume, swap in the new product and redraw.
                if (adapter == null) {
                    adapter = new ProductDetailAdapter(this, product);
                    rcvMain.setAdapter(adapter);
                    rcvMain.setLayoutManager(new LinearLayoutManager(this));
                    infoButton.setVisibility(View.VISIBLE);
                } else {
                    adapter.setProduct(product);
                    adapter.notifyDataSetChanged();
                }

                // The flag is cleared before scrolling, so the jump to the last item happens only
                // on the first bind that sees it; the top button is shown because the list has
                // left the top.
                if(scrollToQna) {
                    scrollToQna = false;
                    rcvMain.stopScroll();
                    rcvMain.scrollToPosition(adapter.getItemCount() - 1);
                    setTopButtonVisible(true);

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 10);
                }

                // The bottom buttons become visible only after a product has passed the checks
                // above.
                btnLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Under EventBus's naming rule, onEvent runs on the thread that posted the event, while
     * onEventMainThread below is delivered on the main thread.
     */
    public void /* EventBus */ onEvent(ProductHolder holder) {
        this.product = holder.product;
        bindProduct();
    }

    public void /* EventBus */ onEvent(StringHolder holder) {
        // A StringHolder whose text equals this screen's product id is treated as a failure to use
        // the product and closes the screen.
        if(productId.equals(holder.text)) {
            Toast.makeText(this, R.string.cant_use_product, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void /* EventBus */ onEventMainThread(ActivityRequest holder) {
        // The event's requestCode is passed to the bag button as its count.
        cartButton.updateCount(holder.requestCode);
    }

    private void initRecyclerView(Product product) {
        rcvMain.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll callbacks with no vertical movement are ignored; otherwise the top button
                // is hidden while the adapter reports its title pinned and shown when it does not.
                if (dy != 0) {
                    if (adapter.isTitlePinned()) {
                        setTopButtonVisible(false);
                    } else {
                        setTopButtonVisible(true);
                    }
                }
            }
        });
        if (product != null) {
            adapter = new ProductDetailAdapter(this, product);
            rcvMain.setAdapter(adapter);
            rcvMain.setLayoutManager(new LinearLayoutManager(this));
        }
        setTopButtonVisible(false);
    }

    @OnClick(R.id.info_button)
    public void onClickInfo() {
        // Without an adapter there is nothing to scroll to, so the tap does nothing.
        if (adapter != null) {
            //상품정보-> 상품정보로 이동
            if (product != null && !TextUtils.isEmpty(product.productId)) {
                AnalyticsTracker.trackEventWithLabel(this, "Item detail", "상품정보로 이동", product.productId);
            }

            rcvMain.stopScroll();
            rcvMain.scrollToPosition(adapter.getItemCount() - 1);
            // The jump to the last item is repeated through post, so it runs again after the
            // RecyclerView has handled the first one.
            rcvMain.post(() -> scrollToBottom());

            setTopButtonVisible(true);
        }
    }

    final void scrollToBottom() {
        // Expects adapter to be set; onClickInfo only posts this after checking that.
        rcvMain.scrollToPosition(adapter.getItemCount() - 1);
    }

    @OnClick(R.id.top_button)
    public void onClickTop() {
        // 상품상세
        if (product != null && !TextUtils.isEmpty(product.productId)) {
            AnalyticsTracker.trackEventWithLabel(this, "Item detail", "맨위로 이동", product.productId);
        }

        rcvMain.stopScroll();
        // Jumps straight to position 0 and hides the top button, which onScrolled may show again
        // on the next vertical scroll.
        rcvMain.scrollToPosition(0);

        setTopButtonVisible(false);
    }

    /**
     * Visibility is changed only when it differs from the requested state, so the repeated calls
     * from every scroll callback do no extra work.
     */
    private synchronized void setTopButtonVisible(boolean visible) {
        if (visible) {
            if (topButton.getVisibility() != View.VISIBLE) {
                topButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (topButton.getVisibility() == View.VISIBLE) {
                topButton.setVisibility(View.GONE);
            }
        }
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        // Saved state takes priority over the launching intent for both values; a missing scroll
        // flag reads as false.
        if(savedInstanceState != null) {
            productId = savedInstanceState.getString("product_id");
            scrollToQna = savedInstanceState.getBoolean("scroll_to_qna");
        } else {
            productId = getIntent().getStringExtra("product_id");
            scrollToQna = getIntent().getBooleanExtra("scroll_to_qna", false);
        }
    }

    /**
     * 구매하기 버튼 클릭 시 동작하빈다.
     */
    @OnClick(R.id.buy)
    public void onClickBuy() {
        // A true result from launchLoginIfNeeded ends the tap here. Otherwise, the first tap opens
        // the option panel and a tap while the panel is open goes to proceedToOrder.
        if(!StyleUiHelper.launchLoginIfNeeded(this)) {
            if (optionView.isOptionShown()) {
                proceedToOrder();
            } else {
                optionView.show();
                // Item detail_option
                AnalyticsTracker.trackScreen(this, "Item detail_option");
                // 상품상세
                AnalyticsTracker.trackEventWithLabel(this, "상품상세", "구매하기 버튼", product.productId);
            }
        }
    }

    /**
     * 스타일 톡 클릭시.
     */
    @OnClick(R.id.btn_talk)
    public void onClickTalk() {
        if (!StyleUiHelper.launchLoginIfNeeded(this)) {
            // Only the positive button goes on, through onTalkConfirmed; cancel just dismisses the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.talk_dialog_msg)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.talk_dialog_ok, (dialog, which) -> onTalkConfirmed(dialog, which))
                    .show();
        }
    }

    /**
     * Opens a product chat for the current product through TalkPlusManager; the dialog and which
     * arguments are not read.
     */
    void onTalkConfirmed(DialogInterface dialog, int which) {
        // 상품상세
        AnalyticsTracker.trackEventWithLabel(this, "상품상세", "언니톡", product.productId);
        TalkPlusManager.getInstance().openProductChat(this, product);
    }

    private ShoppingCart.ShoppingCartItem buildCartItem() {
        ShoppingCart.ShoppingCartItem item = new ShoppingCart.ShoppingCartItem();
        String optionId = optionView.getSelectedOptionId();

        // With no option selected, the item becomes null after a toast, and every caller treats
        // null as failure.
        if (TextUtils.isEmpty(optionId)) {
            Toast.makeText(context, "selectedOptionId empty", Toast.LENGTH_SHORT).show();
            item = null;
        } else {
            item.productSkuColorSizeId = optionId;
            item.userId = SessionManager.getUser(context).userId;
            item.merchantId = product.merchantId;

            item.productId = product.productId;
            // The quantity is stored as text, so a chosen quantity of 2 is sent as "2".
            item.qty = String.valueOf(optionView.getQuantity());
            item.product = copyProduct();

            // Only the chosen size and color are filled into fresh nested objects; the rest of the
            // SKU record stays at its defaults.
            item.productSkuColorSize = new ProductSkuColorSize();
            item.productSkuColorSize.productSize = new ProductSize();
            item.productSkuColorSize.productColor = new ProductColor();
            item.productSkuColorSize.productSize.size = optionView.getSize();
            item.productSkuColorSize.productColor.color = optionView.getColor();
        }
        return item;
    }
    // 쇼핑백 아이템에 필요한 속성만 복사한다.
    private Product copyProduct() {
        // The copy keeps the id, price, status, shipping, image and category-weight fields; any
        // field not listed keeps the value a new Product starts with.
        Product p = new Product();
        p.productId = product.productId;
        p.merchantId = product.merchantId;
        p.productCategoryId = product.productCategoryId;
        p.productMainImageId = product.productMainImageId;
        p.productName = product.productName;
        p.priority = product.priority;

        p.displayStatus = product.displayStatus;
        p.confirmStatus = product.confirmStatus;
        p.salesStatus = product.salesStatus;
        p.regularPrice = product.regularPrice;
        p.discountPrice = product.discountPrice;
        // The real price is carried through its getter and setter rather than a field.
        p.setRealPrice(product.getRealPrice());
        p.shippingCharge = product.shippingCharge;
        p.shippingChargeYn = product.shippingChargeYn;
        p.createdDate = product.createdDate;
        p.updatedDate = product.updatedDate;
        p.fabric = product.fabric;

        p.promotionEnabled = product.promotionEnabled;
        p.productMainImage = product.productMainImage;
        p.productCategoryWeight = product.productCategoryWeight;
        return p;
    }

    private void addToCart() {
        final ShoppingCart.ShoppingCartItem item = buildCartItem();
        // Nothing is sent when buildCartItem returned null.
        if (item != null) {
            // The option panel stays disabled for the whole request and is re-enabled in both the
            // success and failure callbacks.
            optionView.setEnabled(false);
            showLoading();
            ApiManager.styleService.postShoppingCartItem(item, new Callback<ShoppingCart>() {
                @Override
                public void success(ShoppingCart shoppingCart, Response rawResponse) {
                    hideLoading();
                    // The bag button stays locked while the add animation plays; onFinished
                    // unlocks it and reads the count from SessionManager, which updateCartCount
                    // below sets from the returned cart.
                    cartButton.lock();
                    cartAddLayout.startAddAnimation(new CartAddLayout.AnimationCallback() {
                        @Override
                        public void onFinished() {
                            cartButton.unlock();
                            cartButton.updateCount(SessionManager.getCartItemCount());
                        }
                    });

                    SessionManager.updateCartCount(shoppingCart);

                    optionView.hide(true);
                    AnalyticsTracker.trackScreen(context, "Item detail");

                    optionView.setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    optionView.hide(true);
                    AnalyticsTracker.trackScreen(context, "Item detail");
                    // A readable server error message is shown in a dialog; otherwise a network
                    // error text from DialogHelper is shown as a toast.
                    String BE009 = ApiManager.readErrorMessage(error);

                    if (!TextUtils.isEmpty(BE009)) {
                        showAlert(BE009);
                    } else {
                        String requestError = DialogHelper.getNetworkErrorMessage((Context) DetailActivity.this, error);
                        Toast.makeText(DetailActivity.this, requestError, Toast.LENGTH_SHORT).show();
                    }
                    optionView.setEnabled(true);
                }
            });
            // The attribution event is sent as soon as the request starts, before its result is
            // known.
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(this, "Add to cart_cn", null);
        }

    }

    private void proceedToOrder() {

        if (optionView.validate()) {
            String msg = optionView.getQuantityMessage(
                    R.string.warning_buy_qty,
                    false,
                    R.string.warning_change_option_soldout,
                    product.productName
            );

            if (!TextUtils.isEmpty(msg)) {
                showAlert(msg);
            } else {
                ShoppingCart cart = buildShoppingCart();
                // A null cart means the user is not logged in or no option was selected.
                if (cart == null) {
                    Toast.makeText(this, "makeShoppingCart is empty", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The fee is computed for the per-item category weight times the chosen
                        // quantity; when it equals this fixed value, the order is stopped with a
                        // maximum-weight alert. Any exception from the check is printed, and the
                        // order goes on.
                        if (ShippingChargeManager.peekInstance().calcFeeByWeight(this, product.productCategoryWeight * optionView.getQuantity()) == 16777200) {
                            showAlert(getString(R.string.max_ems_weight_optionview));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 옵션선택 후 구매하기 버튼
                    AnalyticsTracker.trackEventWithLabel(this, "상품상세", "옵션 선택 후 구매하기 버튼", product.productId);

                    // The panel is hidden without animation, then ShippingAddressChooserActivity
                    // opens with the cart as its extra.
                    optionView.hide(false);
                    Intent intent = new Intent(this, ShippingAddressChooserActivity.class);
                    intent.putExtra("shopping_cart", cart);
                    startActivity(intent);
                }
            }
        }
    }

    private ShoppingCart buildShoppingCart() {
        ShoppingCart cart = null;
        // Only a logged-in user gets a cart; it holds one group for the product's merchant, with
        // the merchant's shipping charge and a single item.
        if (SessionManager.isLoggedIn()) {
            cart = new ShoppingCart();
            cart.userId = SessionManager.getUser(this).userId;

            ShoppingCart.ShoppingCartItemGroup group = new ShoppingCart.ShoppingCartItemGroup();
            group.merchantId = product.merchantId;
            group.merchant = product.merchant;
            group.groupShippingCharge = product.merchant.shippingCharge;

            ShoppingCart.ShoppingCartItem item = buildCartItem();
            if (item != null) {
                group.shoppingCartItems.add(item);
                cart.shoppingCartItemGroups.add(group);
            } else {
                cart = null;
            }
        }

        return cart;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id saved here is what readIntentExtras reads back when the activity is recreated.
        outState.putString("product_id", productId);
        outState.putParcelable("product", product);
    }


    @Override
    public void onBackPressed() {
        // An open option panel is closed with animation first, so leaving the screen takes another
        // back press.
        if (optionView.isOptionShown()) {
            closeOptionView(true);
        } else {
            super.onBackPressed();
        }
    }

    private void closeOptionView(boolean needAnim) {
        // Each close also reports the plain detail screen to analytics, since opening the panel
        // reported the option screen.
        optionView.hide(needAnim);
        AnalyticsTracker.trackScreen(this, "Item detail");
    }
}
