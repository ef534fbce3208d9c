/*
 * Shows one product's detail screen: a RecyclerView of product sections with product and Q&A tabs,
 * an option sheet for buying or adding to the cart, and a toolbar that fades in as the list
 * scrolls. onCreate reads the product id, binds the views and sets up the list. Each onResume
 * reloads the product, either through ClientService with the result arriving as a ProductHolder
 * event that bindProduct renders, or, on the Q&A tab, through a direct API fetch. The option
 * sheet's buttons lead to addToCart, which posts one cart item, and startCheckout, which builds a
 * one-item cart and opens the shipping address screen. Scroll and layout callbacks drive
 * updateHeaderState, which moves the pinned tab bar, sets the toolbar's transparency and keeps the
 * chosen tab's section shown.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cysanix.util.DialogHelper;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductDetailNssAdapter;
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
import com.tellerel.style.view.CartNssButton;
import com.tellerel.style.view.IndicatorLayout;
import com.tellerel.style.view.OptionView;

import kr.co.plasticcity.jmata.JMata;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Item 상세 화면
 */
public class DetailNssActivity extends BaseActivity {
    private static final String TAG4 = DetailNssActivity.class.getSimpleName();
    /**
     * Read from restored state or the launching intent; it keys the service request, the direct
     * fetch, the app-index URLs and the StringHolder match.
     */
    private String productId;
    /**
     * Null until a ProductHolder event or fetchProduct supplies it; bindProduct, the cart builders
     * and updateQnaCount all read it.
     */
    private Product product;
    /**
     * Set only from onNewIntent's from_stretch extra; while true, each onResume closes the option
     * sheet without animation.
     */
    private boolean fromStretch = false;
    /**
     * One-shot request to open on the Q&A section; bindProduct clears it when it schedules the
     * jump.
     */
    private boolean scrollToQna = false;
    /**
     * Set by the header tab clicks and cleared by restorePendingTab, which then reapplies the
     * current tab's styling once.
     */
    private boolean tabChangePending = false;
    /**
     * Q&A total saved in onPause, starting at 0; fetchProduct replaces the product only when the
     * server's count string differs from it.
     */
    private int lastQnaCount;
    /**
     * Decides in onResume between the direct fetch (QNA) and the ClientService reload, and which
     * section ensureTabVisible keeps shown.
     */
    private DetailTab currentTab;
    private GoogleApiClient googleApiClient;

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_text) TextView toolbarText;
    @InjectView(R.id.stub) ViewStub stub;
    @InjectView(R.id.screen) View mScreen;
    @InjectView(R.id.buy) Button buy;
    @InjectView(R.id.jjim) CheckBox jjim;
    @InjectView(R.id.jjim_layout) FrameLayout jjimLayout;
    @InjectView(R.id.btn_talk) @Optional View btnTalk;
    @InjectView(R.id.top_button) View topButton;
    @InjectView(R.id.detail_rcv_main) RecyclerView rcvMain;
    /**
     * Created by refreshAdapter on the first bind, since product is still null when
     * setupRecyclerView runs in onCreate.
     */
    ProductDetailNssAdapter adapter;

    @InjectView(R.id.option_view) OptionView optionView;
    @InjectView(R.id.cart_add_layout) CartAddLayout cartAddLayout;
    @InjectView(R.id.btn_cart) CartNssButton cartButton;
    @InjectView(R.id.btn_navi_back_white) ImageView backButtonWhite;
    @InjectView(R.id.btn_navi_back) ImageView backButton;
    @InjectView(R.id.button_layout) View btnLayout;

    @InjectView(R.id.btn_product_header) TextView btnProductHeader;
    @InjectView(R.id.btn_qna_header) TextView btnQnaHeader;
    @InjectView(R.id.tab_line_product_header) View tabLineProductHeader;
    @InjectView(R.id.tab_line_qna_header) View tabLineQnaHeader;

    /**
     * One-based index of the image shown in the pager; onActivityResult overwrites it with the
     * returned resultCode.
     */
    public int currentImagePosition = 1;
    private Context context;

    public enum DetailTab {
        PRODUCT, QNA
    }

    //--------------------------------------------------------------------------------------------
    // Activity Lifecycle
    //--------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_detail_nss);
        // Injection must come before any use of the bound fields below, such as rcvMain in
        // setupRecyclerView and optionView in the sheet listeners.
        ButterKnife.inject(this);

        readIntentExtras(savedInstanceState);
        // product has not been set yet, so this call only installs the scroll and layout
        // listeners; the adapter and layout manager come later from refreshAdapter.
        setupRecyclerView(product);

        // 초기에 선택된 탭은 PRODUCT
        currentTab = DetailTab.PRODUCT;

        // The client is connected in onStart and disconnected in onStop, around the app-indexing
        // start and end calls.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

        setupToolbar();
        AnalyticsTracker.trackEventWithLabel(this, "상품상세", "상품 선택", productId);

        // The first listener adds to the cart and the second starts checkout; the add path makes
        // the same option and quantity checks that startCheckout makes.
        optionView.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validate leaves the sheet open and nothing else happens.
                if (optionView.validate()) {
                    // 상품의 수량 검사
                    String warningMessage = optionView.getQuantityMessage(R.string.warning_buy_qty, false, R.string.warning_change_option_soldout, product.productName);
                    // A non-empty message means the chosen quantity cannot be bought, so an alert
                    // is shown and no cart request is sent.
                    if (!TextUtils.isEmpty(warningMessage)) {
                        showAlert(warningMessage);
                        return;
                    } else {
                        AnalyticsTracker.trackEventWithLabel(context, "상품상세", "옵션 선택 후 쇼핑백담기 버튼", product.productId);
                        addToCart();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckout();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // Only the flag is taken from the new intent; productId stays as read in onCreate, and
            // onResume acts on fromStretch.
            fromStretch = intent.getBooleanExtra("from_stretch", false);

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        googleApiClient.connect();
        // The url and the deep link both end in productId, with the web base taken from the
        // style.web.url system property when it is set; onStop rebuilds the same action for the
        // end call.
        Action viewAction = Action.newAction(Action.TYPE_VIEW, // action
                "상품상세", // title
                Uri.parse(System.getProperty("style.web.url", "http://shop.example") + "/#/cn/productDetail/" + productId), // url
                Uri.parse("android-app://shop.example/shop/product/" + productId));   // deep link

        AppIndex.AppIndexApi.start(googleApiClient, viewAction);
    }

    @Override
    protected void onStop() {
        Action viewAction = Action.newAction(Action.TYPE_VIEW, // action
                "상품상세", // title
                Uri.parse(System.getProperty("style.web.url", "http://shop.example") + "/#/cn/productDetail/" + productId), // url
                Uri.parse("android-app://shop.example/shop/product/" + productId));   // deep link
        // The action is ended before disconnect so the client is still connected for the call.
        AppIndex.AppIndexApi.end(googleApiClient, viewAction);

        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends ON_EXIT_TALK to the TalkMachine state machine on every resume, including the
        // return from a chat opened by startTalk.
        JMata.inputTo(TalkMachine.class, TalkMachine.TalkEvent.ON_EXIT_TALK);

        // Registered here and unregistered in onPause, so product, error and cart events reach
        // this screen only while it is in the foreground.
        de.greenrobot.event.EventBus.getDefault().register(this);

        AnalyticsTracker.trackScreen(this, "Item detail");
        if(product != null) {
            AnalyticsTracker.trackProductView(this, product, "detail");
        }

        // On the Q&A tab the direct fetch leaves the list untouched unless the Q&A count changed;
        // otherwise ClientService reloads the product and bindProduct rebinds the whole screen.
        if (DetailTab.QNA.equals(currentTab)) {
            fetchProduct();

        } else {
            requestProduct();
        }

        if (fromStretch) {
            closeOptionView(false);

        }

        // The count is read from SessionManager on every resume, so a count changed while the
        // screen was away shows here.
        cartButton.setCount(SessionManager.getCartItemCount());
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(product != null) {
            try {
                // Saved for fetchProduct's comparison; a non-numeric totalCount leaves the
                // previous value in place.
                lastQnaCount = Integer.valueOf(product.supports.totalCount);
            } catch(NumberFormatException e) {
                // 무시
            }
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, overwrites currentImagePosition with
        // resultCode.
        currentImagePosition = resultCode;

        // Request code 10 resyncs the image pager row. For example, resultCode 3 with imageCount 5
        // sets pager item 3, shows "3/5" and moves the indicator to index 2.
        if (requestCode == 10) {
            // getChildAt indexes the currently attached children; when nothing is attached at that
            // index it returns null and the update is skipped.
            View motherView = rcvMain.getChildAt(ProductDetailNssAdapter.getPositionOfLayout(R.layout.item_detail_product_image));

            if (motherView != null) {
                ViewPager imgPager = (ViewPager)motherView.findViewById(R.id.main_img_pager);
                TextView indicator = (TextView)motherView.findViewById(R.id.txt_page);

                RelativeLayout indicator_img1 = (RelativeLayout)motherView.findViewById(R.id.rl_indicator);
                View indicator_img2 = motherView.findViewById(R.id.slide_bar);
                View indicator_img3 = motherView.findViewById(R.id.indicator);

                if (imgPager != null ) {
                    imgPager.setCurrentItem(currentImagePosition, false);
                    indicator.setText(currentImagePosition + "/" + adapter.imageCount);

                    IndicatorLayout indicatorLayout = new IndicatorLayout(this);
                    indicatorLayout.setup(motherView, indicator_img1, indicator_img2, indicator_img3, adapter.imageCount);
                    indicatorLayout.moveIndicator(motherView, currentImagePosition - 1, indicator_img1, true);
                    adapter.pageOffset = 0;
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------------
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);

        // The dark back button starts invisible, and updateToolbarAlpha fades it in together with
        // the toolbar background; the white one keeps its alpha.
        backButton.setAlpha(0.0f);

        // Both back buttons go through onBackPressed, so an open option sheet closes before the
        // activity does.
        backButtonWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Queues a load_product job for ClientService keyed by product_id and returns at once; the
     * screen changes only when a ProductHolder or StringHolder event arrives.
     */
    private void requestProduct() {
        Intent intent = new Intent(this, ClientService.class);
        intent.setAction("load_product");
        intent.putExtra("product_id", productId);
        ClientService.enqueue(this, intent);
    }

    /**
     * Renders the current product or closes the screen: a null product, or one that fails isValid,
     * shows a toast and finishes.
     */
    private void bindProduct() {
        if (product == null) {
            Toast.makeText(this, R.string.cant_use_product, Toast.LENGTH_SHORT).show();
            finish();

        } else if (!product.isValid()) {
            Toast.makeText(this, R.string.it_is_diasble_product, Toast.LENGTH_SHORT).show();
            finish();

        } else {
            optionView.setProduct(product);
            // Only ONSALE and SOLDOUT change the buy button; any other status leaves its enabled
            // state and label as they were.
            if ("ONSALE".equals(product.salesStatus)) {
                buy.setEnabled(true);

            } else if("SOLDOUT".equals(product.salesStatus)) {
                buy.setEnabled(false);
                buy.setText(getString(R.string.sold_out));

            }

            toolbarText.setText(product.productName);
            ViewUtils.fadeOutViews();

            // jjimLayout is enabled only when buy is, so it also follows the sales status handled
            // above.
            jjimLayout.setEnabled(buy.isEnabled());
            if (SessionManager.isLoggedIn()) {
                jjimLayout.setBackgroundResource(R.drawable.accent);
                btnTalk.setBackgroundResource(R.drawable.accent);
            } else {
                jjimLayout.setBackgroundResource(R.drawable.ripple_rect_dark_gray);
                btnTalk.setBackgroundResource(R.drawable.ripple_rect_dark_gray);
            }
            StyleUiHelper.bindProductLikeToggle(this, product, jjim, 5);


            // On the Q&A tab the list and the Q&A count are left to fetchProduct; only the rest of
            // the screen is rebound.
            if(!DetailTab.QNA.equals(currentTab)) {
                refreshAdapter();
                updateQnaCount();
            }

            // The flag is cleared first so a later bind does not repeat the jump. The jump runs 10
            // ms later on the main looper, the scroll is posted again to rcvMain after the tab
            // switch, and any exception inside is swallowed.
            if (scrollToQna) {
                scrollToQna = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(rcvMain != null && adapter != null) {
                                showQnaTab();

                                rcvMain.stopScroll();
                                rcvMain.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        rcvMain.scrollToPosition(ProductDetailNssAdapter.getPositionOfLayout(R.layout.item_detail_info_nss));
                                    }
                                });
                                setTopButtonVisible(true);
                            }
                        } catch (Exception e) {
                            // 무시
                        }
                    }
                }, 10);
            }

            // The bottom buttons become visible only once a valid product is bound.
            btnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Under greenrobot EventBus a plain onEvent method runs on the posting thread, unlike
     * onEventMainThread below. Each delivered product replaces the current one and is rebound.
     */
    public void onEvent(ProductHolder holder) {
        product = holder.product;
        bindProduct();
    }

    /**
     * A StringHolder whose text equals this productId is treated as a failed load of this product;
     * texts carrying other ids are ignored.
     */
    public void onEvent(StringHolder holder) {
        if (productId.equals(holder.text)) {
            Toast.makeText(this, R.string.cant_use_product, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The event's requestCode is passed to the cart button as its new count.
     */
    public void onEventMainThread(ActivityRequest event) {
        cartButton.updateCount(event.requestCode);
    }

    //--------------------------------------------------------------------------------------------
    // GUI
    //--------------------------------------------------------------------------------------------
    public LinearLayoutManager layoutManager;
    private void setupRecyclerView(Product product) {
        rcvMain.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {super.onScrollStateChanged(recyclerView, newState); }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only a vertical move toggles the top button: it is hidden while the adapter
                // reports the top and shown otherwise.
                if(dy != 0) {
                    if(adapter.isAtTop()) {
                        setTopButtonVisible(false);

                    } else {
                        setTopButtonVisible(true);
                    }
                }

                // The header is recomputed on every scroll callback, horizontal ones included.
                updateHeaderState();
            }
        });
        // a layout that moves the rows without a scroll (a tab switch) reports none: the header follows it too
        rcvMain.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateHeaderState();
            }
        });

        if(this.product != null) {
            adapter = new ProductDetailNssAdapter(this, this.product);
            rcvMain.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(this);
            rcvMain.setLayoutManager(layoutManager);
        }
        // The top button starts hidden until the first scroll away from the top.
        setTopButtonVisible(false);
    }

    @OnClick({ R.id.top_button })
    public void onClickTop() {
        if(product != null && !TextUtils.isEmpty(product.productId)) {
            AnalyticsTracker.trackEventWithLabel(this, "Item detail", "맨위로 이동", product.productId);
        }

        // Stopping any fling first keeps it from moving the list again after the jump to row 0.
        rcvMain.stopScroll();
        rcvMain.scrollToPosition(0);
        setTopButtonVisible(false);
    }

    /**
     * Visibility is written only when it differs from the requested state, and hiding uses GONE.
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

    /**
     * Restored state wins over the intent. onSaveInstanceState writes product_id, and getBoolean
     * gives false when scroll_to_qna is absent.
     */
    private void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            productId = bundle.getString("product_id");
            scrollToQna = bundle.getBoolean("scroll_to_qna");

        } else {
            productId = getIntent().getStringExtra("product_id");
            scrollToQna = getIntent().getBooleanExtra("scroll_to_qna", false);

        }

    }

    @OnClick({R.id.buy})
    public void onClickBuy() {

        // When the helper returns true, nothing else happens on this tap.
        if (StyleUiHelper.launchLoginIfNeeded(this)) {
            return;

        } else {
            // The first tap opens the option sheet; a tap while the sheet is open goes straight to
            // checkout with the chosen option.
            if (optionView.isOptionShown()) {
                startCheckout();

            } else {
                optionView.show();

                AnalyticsTracker.trackScreen(this, "Item detail_option");
                AnalyticsTracker.trackEventWithLabel(this, "상품상세", "구매하기 버튼", product.productId);
            }
        }
    }

    @OnClick({R.id.btn_talk})
    public void onClickTalk() {
        if (StyleUiHelper.launchLoginIfNeeded(this)) {
            return;

        } else {
            // The chat opens only after the positive button; cancel just closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.talk_dialog_msg)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.talk_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startTalk(dialog, which);
                        }
                    })
                    .show();
        }
    }

    /**
     * The dialog arguments are not read; the chat is opened for the current product.
     */
    void startTalk(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.trackEventWithLabel(this, "상품상세", "언니톡", product.productId);
        TalkPlusManager.getInstance().openProductChat(this, product);
    }

    @OnClick({R.id.btn_product_header})
    public void onClickBtnProduct() {
        // Marks the switch so restorePendingTab reapplies the styling once, on the next header
        // update where the band's top is at or above the list's top.
        tabChangePending = true;
        showProductTab();
    }

    @OnClick({R.id.btn_qna_header})
    public void onClickQnaProduct() {
        tabChangePending = true;
        showQnaTab();
    }

    /**
     * Returns null, after a toast, when no option is selected; addToCart and buildShoppingCart
     * treat null as nothing to add.
     */
    private ShoppingCart.ShoppingCartItem buildCartItem() {

        ShoppingCart.ShoppingCartItem shoppingCartItem = new ShoppingCart.ShoppingCartItem();

        String selectedOptionId = optionView.getSelectedOptionId();

        if (TextUtils.isEmpty(selectedOptionId)) {
            Toast.makeText(context, "selectedOptionId empty", Toast.LENGTH_SHORT).show();
            return null;
        }

        shoppingCartItem.productSkuColorSizeId = selectedOptionId;

        shoppingCartItem.userId = SessionManager.getUser(context).userId;
        shoppingCartItem.merchantId = product.merchantId;
        shoppingCartItem.productId = product.productId;
        // The quantity is stored as text, for example 2 becomes "2".
        shoppingCartItem.qty = String.valueOf(optionView.getQuantity());

        shoppingCartItem.product = copyProduct();
        // The option is described only by the selected id plus its size and color text.
        shoppingCartItem.productSkuColorSize = new ProductSkuColorSize();
        shoppingCartItem.productSkuColorSize.productSize = new ProductSize();
        shoppingCartItem.productSkuColorSize.productColor = new ProductColor();
        shoppingCartItem.productSkuColorSize.productSize.size = optionView.getSize();
        shoppingCartItem.productSkuColorSize.productColor.color = optionView.getColor();

        return shoppingCartItem;
    }

    /**
     * Copies a fixed list of fields into a new Product; fields not listed, such as merchant and
     * supports, are not taken from product. Object values are assigned by reference, so they are
     * shared with the source.
     */
    private Product copyProduct() {
        Product copiedProduct = new Product();
        copiedProduct.productId         = product.productId;
        copiedProduct.merchantId        = product.merchantId;
        copiedProduct.productCategoryId = product.productCategoryId;
        copiedProduct.productMainImageId= product.productMainImageId;

        copiedProduct.productName       = product.productName;
        copiedProduct.priority          = product.priority;
        copiedProduct.displayStatus     = product.displayStatus;
        copiedProduct.confirmStatus     = product.confirmStatus;

        copiedProduct.salesStatus       = product.salesStatus;
        copiedProduct.regularPrice      = product.regularPrice;
        copiedProduct.discountPrice     = product.discountPrice;
        copiedProduct.setRealPrice(product.getRealPrice());
        copiedProduct.shippingCharge    = product.shippingCharge;
        copiedProduct.shippingChargeYn  = product.shippingChargeYn;

        copiedProduct.createdDate       = product.createdDate;
        copiedProduct.updatedDate       = product.updatedDate;
        copiedProduct.fabric       = product.fabric;
        copiedProduct.promotionEnabled  = product.promotionEnabled;
        copiedProduct.productMainImage  = product.productMainImage;
        copiedProduct.productCategoryWeight = product.productCategoryWeight;

        return copiedProduct;

    }

    private void addToCart() {

        ShoppingCart.ShoppingCartItem cartItem = buildCartItem();

        if (cartItem != null) {

            // The sheet is disabled and a loading view is shown until a callback runs, and both
            // callbacks re-enable the sheet.
            optionView.setEnabled(false);
            showLoading();
            ApiManager.styleService.postShoppingCartItem(cartItem, new Callback<ShoppingCart>() {
                @Override
                public void success(ShoppingCart shoppingCart, Response response) {
                    onCartAdded(shoppingCart, response);
                }

                public void onCartAdded(ShoppingCart shoppingCart, Response response) {
                    hideLoading();

                    // The cart button stays locked for the add animation; onFinished unlocks it
                    // and shows the session's count.
                    cartButton.lock();

                    cartAddLayout.startAddAnimation(new CartAddLayout.AnimationCallback() {
                        @Override
                        public void onFinished() {
                            cartButton.unlock();
                            cartButton.updateCount(SessionManager.getCartItemCount());
                        }
                    });

                    // The session's count is updated from the cart the server returned.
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
                    DialogHelper.showErrorWithShoppingCart(DetailNssActivity.this, error);
                    optionView.setEnabled(true);
                }
            });

            // This event is sent as soon as the request is queued, whether or not it later
            // succeeds.
            String eventValue = "Add to cart_cn";
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(this, eventValue, null);

        }
    }



    private void startCheckout() {

        if (optionView.validate()) {

            // 상품의 수량 검사
            String warningMessage = optionView.getQuantityMessage(
                    R.string.warning_buy_qty, false, R.string.warning_change_option_soldout,
                    product.productName
            );

            if (!TextUtils.isEmpty(warningMessage)) {
                showAlert(warningMessage);
                return;
            }

            // A null cart means the user is not logged in or no option is selected.
            ShoppingCart shoppingCart = buildShoppingCart();

            if (shoppingCart == null) {
                Toast.makeText(this, "makeShoppingCart is empty", Toast.LENGTH_SHORT).show();

            } else {

                try {
                    // The total weight is the category weight times the quantity, so 2 and 3 give
                    // 6.
                    int orderResult = ShippingChargeManager.peekInstance().calcFeeByWeight(this, product.productCategoryWeight * optionView.getQuantity());
                    // This exact return value shows the maximum-weight alert and stops checkout;
                    // an exception from the calculation is printed and checkout goes on.
                    if (orderResult == 16777200) {
                        showAlert(getString(R.string.max_ems_weight_optionview));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                AnalyticsTracker.trackEventWithLabel(this, "상품상세", "옵션 선택 후 구매하기 버튼", product.productId);
                // The sheet is hidden without animation as the address screen opens with the cart
                // as an extra.
                optionView.hide(false);

                Intent intent = new Intent(this, ShippingAddressChooserActivity.class);
                intent.putExtra("shopping_cart", shoppingCart);

                startActivity(intent);
            }
        }
    }

    /**
     * Builds a cart with one group holding one item for the current product, or returns null when
     * the user is not logged in or buildCartItem gives null. The group takes the product's
     * merchant and that merchant's shipping charge.
     */
    private ShoppingCart buildShoppingCart() {
        ShoppingCart shoppingCart = null;

        if (SessionManager.isLoggedIn()) {
            shoppingCart = new ShoppingCart();
            shoppingCart.userId = SessionManager.getUser(this).userId;

            ShoppingCart.ShoppingCartItemGroup shoppingCartItemGroup;
            shoppingCartItemGroup = new ShoppingCart.ShoppingCartItemGroup();
            shoppingCartItemGroup.merchantId = product.merchantId;
            shoppingCartItemGroup.merchant = product.merchant;
            shoppingCartItemGroup.groupShippingCharge = product.merchant.shippingCharge;

            ShoppingCart.ShoppingCartItem shoppingCartItem = buildCartItem();

            if (shoppingCartItem == null) {
                shoppingCart = null;
            } else {
                shoppingCartItemGroup.shoppingCartItems.add(shoppingCartItem);
                shoppingCart.shoppingCartItemGroups.add(shoppingCartItemGroup);
            }

        }

        return shoppingCart;
    }


    /**
     * Saves product_id, which readIntentExtras reads back, along with the product itself.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("product_id", productId);
        outState.putParcelable("product", product);
    }

    /**
     * Back first closes an open option sheet with animation; only the next press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (optionView.isOptionShown()) {
            closeOptionView(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each close also records the detail screen view again.
     */
    private void closeOptionView(boolean needAnim) {
        optionView.hide(needAnim);
        AnalyticsTracker.trackScreen(this, "Item detail");
    }

    //--------------------------------------------------------------------------------------------
    //  Tab change
    //--------------------------------------------------------------------------------------------
    public void showProductTab() {
        // Either section may be absent from the view tree, and then only the other one changes
        // before both tab sets are restyled.
        LinearLayout container = (LinearLayout)findViewById(R.id.product_layout);
        LinearLayout container2 = (LinearLayout)findViewById(R.id.qna_layout);

        if(container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if(container2 != null) {
            container2.setVisibility(View.GONE);
        }
        selectTab(DetailTab.PRODUCT);
    }

    public void showQnaTab() {
        LinearLayout container = (LinearLayout)findViewById(R.id.product_layout);
        LinearLayout container2 = (LinearLayout)findViewById(R.id.qna_layout);

        if(container != null) {
            container.setVisibility(View.GONE);
        }

        if(container2 != null) {
            container2.setVisibility(View.VISIBLE);
        }
        selectTab(DetailTab.QNA);
    }

    private void selectTab(DetailTab tab) {
        // Both typefaces are loaded from assets on every call.
        Typeface tf_normal = Typeface.createFromAsset(getAssets(), "noto.ttf");
        Typeface tf_bold = Typeface.createFromAsset(getAssets(), "noto_bold_15.ttf");

        // currentTab is set before any styling, so onResume and ensureTabVisible see the new tab
        // at once. The pinned header buttons are styled right away, while the in-list buttons are
        // looked up and styled 10 ms later and skipped if they are not in the tree then.
        if(DetailTab.PRODUCT.equals(tab)) {
            currentTab = DetailTab.PRODUCT;

            // 스크롤되기 전의 탭 처리
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView product = (TextView) findViewById(R.id.btn_product);
                    TextView qna = (TextView) findViewById(R.id.btn_qna);
                    View product_line = findViewById(R.id.tab_line_product);
                    View qna_line = findViewById(R.id.tab_line_qna);

                    if(product != null) {
                        product.setTextColor(Color.BLACK);
                        product.setTypeface(tf_bold);
                    }
                    if(product_line != null) {
                        product_line.setVisibility(View.VISIBLE);
                    }

                    if(qna != null) {
                        // An unselected tab gets this color and the normal typeface; the selected
                        // one gets black and bold.
                        qna.setTextColor(0xff999999);
                        qna.setTypeface(tf_normal);
                    }
                    if(qna_line != null) {
                        qna_line.setVisibility(View.INVISIBLE);
                    }

                }
            }, 10);

            // 스크롤 된 후의 탭 처리
            btnProductHeader.setTextColor(Color.BLACK);
            btnProductHeader.setTypeface(tf_bold);
            tabLineProductHeader.setVisibility(View.VISIBLE);
            btnQnaHeader.setTextColor(0xff999999);
            btnQnaHeader.setTypeface(tf_normal);
            tabLineQnaHeader.setVisibility(View.INVISIBLE);

        } else {
            currentTab = DetailTab.QNA;

            // 스크롤되기 전의 탭 처리
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView product = (TextView) findViewById(R.id.btn_product);
                    TextView qna = (TextView) findViewById(R.id.btn_qna);
                    View product_line = findViewById(R.id.tab_line_product);
                    View qna_line = findViewById(R.id.tab_line_qna);

                    if(product != null) {
                        product.setTextColor(0xff999999);
                        product.setTypeface(tf_normal);
                    }
                    if(product_line != null) {
                        product_line.setVisibility(View.INVISIBLE);
                    }

                    if(qna != null) {
                        qna.setTextColor(Color.BLACK);
                        qna.setTypeface(tf_bold);
                    }
                    if(qna_line != null) {
                        qna_line.setVisibility(View.VISIBLE);
                    }
                }
            }, 10);

            // 스크롤 된 후의 탭 처리
            btnProductHeader.setTextColor(0xff999999);
            btnProductHeader.setTypeface(tf_normal);
            tabLineProductHeader.setVisibility(View.INVISIBLE);
            btnQnaHeader.setTextColor(Color.BLACK);
            btnQnaHeader.setTypeface(tf_bold);
            tabLineQnaHeader.setVisibility(View.VISIBLE);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Header layout 처리
    //--------------------------------------------------------------------------------------------
    private void updateHeaderState() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
        RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner_container);

        // The banner serves as the band when it is present and laid out; otherwise the title row
        // does, and the band is null when neither row is attached.
        RelativeLayout band = banner;
        if (band == null || band.getHeight() == 0) {
            band = title;
        }

        // restorePendingTab needs the inBand result from updateToolbarAlpha, and ensureTabVisible
        // runs last, after any restyle.
        updateTabVisibility(band);
        boolean inBand = updateToolbarAlpha(band);
        restorePendingTab(inBand);
        ensureTabVisible();
    }

    private void updateTabVisibility(RelativeLayout banner) {
        FrameLayout tab = (FrameLayout) findViewById(R.id.tab);
        RelativeLayout tabContainer = (RelativeLayout) findViewById(R.id.tab_container);

        if(tab != null) {
            boolean isBanner = false;
            // The band counts as showing while its top is below the list's top edge (y > 0); a
            // null band never counts.
            if (banner != null) {
                if (banner.getY() > 0) {
                    isBanner = true;
                } else {
                    isBanner = false;
                }
            }

            // The pinned bar shows once the in-list tab reaches the toolbar's bottom edge and the
            // band has gone above the top. For example, a toolbar height of 100, tab y of 80 and
            // band y of -40 show it.
            if (tab.getY() <= toolbar.getHeight() && !isBanner) {
                tabContainer.setVisibility(View.VISIBLE);

                TextView product = (TextView) findViewById(R.id.btn_product);
                TextView qna = (TextView) findViewById(R.id.btn_qna);
                if(product != null) {
                    // These listeners are set again on every header update, and the in-list
                    // buttons switch tabs without setting tabChangePending.
                    product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProductTab();
                        }
                    });
                }
                if(qna != null) {
                    qna.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showQnaTab();
                        }
                    });
                }

            } else {
                tabContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean updateToolbarAlpha(RelativeLayout banner) {
        // This local cart icon shadows the cartButton field.
        ImageView cartButton = (ImageView) findViewById(R.id.cart_btn_icon);
        FrameLayout tab = (FrameLayout) findViewById(R.id.tab);
        boolean inBand = false;

        // With no band, the toolbar and its icons are fully opaque and inBand is false.
        if (banner == null) {
            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            toolbarText.setAlpha(1.0f);
            backButton.setAlpha(1.0f);
            cartButton.setAlpha(1.0f);
            inBand = false;

        } else if (banner.getY() <= 0) {
            // For example, a toolbar height of 100, banner height of 500 and tab y of 300 give 1 -
            // 200/400 = 0.5, so the background alpha is 127. A tab y of 60 gives 1.1, which is
            // capped at 1.
            float alpha = 1 - ((tab.getY() - toolbar.getHeight()) / (banner.getHeight() - toolbar.getHeight()));
            alpha = alpha > 1 ? 1 : alpha;

            toolbar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
            toolbarText.setAlpha(alpha);
            backButton.setAlpha(alpha);
            cartButton.setAlpha(alpha);

            // inBand is true only in this branch, while the band's top is at or above the list's
            // top.
            inBand = true;

        } else {
            // While the band's top is still below the list's top, the toolbar and its icons are
            // fully transparent.
            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            toolbarText.setAlpha(0.0f);
            backButton.setAlpha(0.0f);
            cartButton.setAlpha(0.0f);

            inBand = false;

        }
        return inBand;
    }

    /**
     * Reapplies the current tab's styling once after a header tab click, on the first update where
     * the band is in range.
     */
    private void restorePendingTab(boolean inBand) {
        if (tabChangePending && inBand) {
            tabChangePending = false;
            selectTab(currentTab);
        }
    }

    /**
     * If the current tab's section is in the tree but not visible, switching to it again shows it
     * and restyles both tab sets; a missing section is left alone.
     */
    private void ensureTabVisible() {
        LinearLayout productLayout = (LinearLayout)findViewById(R.id.product_layout);
        LinearLayout qnaLayout = (LinearLayout)findViewById(R.id.qna_layout);

        if (DetailTab.PRODUCT.equals(currentTab)) {
            if (productLayout != null && productLayout.getVisibility() != View.VISIBLE) {
                showProductTab();
            }

        } else if (DetailTab.QNA.equals(currentTab)) {
            if (qnaLayout != null && qnaLayout.getVisibility() != View.VISIBLE) {
                showQnaTab();
            }

        }
    }

    //--------------------------------------------------------------------------------------------
    // QnA 영역에 필요한 것들 API 처리
    //--------------------------------------------------------------------------------------------

    private void fetchProduct() {
        // Fetches the product straight from the API, without ClientService, and acts only through
        // the callbacks below.
        ApiManager.styleService.getProduct(productId,
                new Callback<Product>() {
                    @Override
                    public void success(Product product, Response response) {
                        onProductFetched(product, response);
                    }

                    public void onProductFetched(Product product, Response response) {
                        // With lastQnaCount 4, a fetched "4" does nothing and "5" swaps in the new
                        // product; a null product is ignored.
                        if ((product != null) && (!String.valueOf(lastQnaCount).equals(product.supports.totalCount))) {
                            DetailNssActivity.this.product = product;

                            updateQnaCount();

                            // The adapter is set on the list again before its product is replaced,
                            // and then the list scrolls smoothly to the info row.
                            rcvMain.setAdapter(adapter);
                            adapter.setProduct(DetailNssActivity.this.product);
                            adapter.notifyDataSetChanged();
                            rcvMain.smoothScrollToPosition(ProductDetailNssAdapter.getPositionOfLayout(R.layout.item_detail_info_nss));
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed fetch only logs a warning tagged with the request URL, and the
                        // screen keeps its current product.
                        Crashlytics.log(Log.WARN, error.getUrl(), error.getMessage());
                    }
                }
        );
    }

    private void updateQnaCount() {
        int totalCount;
        try {
            // A non-numeric totalCount falls back to the number of entries in supportList.
            totalCount = Integer.valueOf(product.supports.totalCount);
        } catch(NumberFormatException e) {
            totalCount = product.supports.supportList.size();
        }

        // A negative count leaves the header text as it was; otherwise the number, such as 7, is
        // put into the tab_qna template and rendered as HTML.
        if(totalCount >= 0) {
            btnQnaHeader.setText(Html.fromHtml(String.format(getString(R.string.tab_qna), String.valueOf(totalCount))));
        }
    }

    /**
     * The first call creates the adapter and layout manager; later calls give the adapter the
     * current product, notify it and call its refresh.
     */
    private void refreshAdapter() {
        if(adapter == null) {
            adapter = new ProductDetailNssAdapter(DetailNssActivity.this, product);
            rcvMain.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(this);
            rcvMain.setLayoutManager(layoutManager);
        } else {
            adapter.setProduct(DetailNssActivity.this.product);
            adapter.notifyDataSetChanged();
            adapter.refresh();
        }
    }

    /**
     * layoutManager stays null until an adapter is created, so these calls need a bound product
     * first.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * Writes the same field that onActivityResult overwrites and uses to reposition the pager.
     */
    public void setCurrentImagePosition(int position) {
        currentImagePosition = position;
    }

    public int getCurrentImagePosition() {
        return currentImagePosition;
    }
}
