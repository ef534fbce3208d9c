/*
 * Shows one merchant's profile: a header image and street title above a two-column product grid
 * that pages in more products as the user scrolls. onCreate resolves the merchant id from saved
 * state or the intent and finishes if it is empty. Otherwise it builds the toolbar and grid, then
 * starts two independent requests. getMerchant fills the toolbar title, header image and the
 * adapter's header row. The first product page and every later page share createProductsCallback,
 * which merges results into productItems and keeps the latest page in products to drive paging.
 * Scrolling fades the logo and background, swaps the two toolbar titles and toggles the
 * back-to-top button.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cysanix.util.DialogHelper;
import com.cysanix.util.PageCalculator;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Products;
import com.tellerel.style.talk.TalkPlusManager;
import com.tellerel.style.view.GridSpacingItemDecoration;
import com.tellerel.style.view.TalkFloatingBtn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MerchantActivity extends BaseActivity {
    private static final String TAG = MerchantActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;

    @InjectView(R.id.toolbar_title_view_street)
    TextView toolbarStreetTitle;

    @InjectView(R.id.merchant_image)
    ImageView merchantImage;

    @InjectView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @InjectView(R.id.top_button)
    View topButton;

    @InjectView(R.id.talk_floating_btn)
    TalkFloatingBtn btnTalk;

    @InjectView(R.id.merchant_screen)
    View merchantBgHeader;

    private GridLayoutManager layoutManager;
    private Merchant merchant;
    private String merchantId;
    private ProductRecyclerAdapter adapter;
    /**
     * Every product loaded so far, merged page by page. The adapter only ever receives copies of
     * this list.
     */
    private List<Product> productItems = new ArrayList<>();
    /**
     * The most recent page response. It is null until the first page arrives, and loadMoreProducts
     * does nothing while it is null.
     */
    private Products products;
    /**
     * Records which toolbar title is currently faded in, so updateTitleState animates only on a
     * change.
     */
    private boolean isTitleShown;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the street-title click listener and the dp conversion in setupRecyclerView,
        // both of which run after this.
        this.context = this;

        setContentView(R.layout.activity_merchant);
        ButterKnife.inject(this);

        // Must run before the id check below, since merchantId is only set here.
        loadArguments(savedInstanceState);

        // When the id is missing, the activity finishes without building the grid, so adapter
        // stays null and no listeners are attached.
        if (TextUtils.isEmpty(merchantId)) {
            Toast.makeText(this, "merchant id missing", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The grid and adapter must exist before loadMerchant, because its success path calls
            // adapter.setMerchant.
            setupRecyclerView();
            loadMerchant();
            loadProducts();

            Intent intent = getIntent();
            // This runs before the merchant request returns, so the merchant passed on is only
            // what the intent or saved state supplied, possibly null.
            handleIntentAction(intent);

            btnTalk.setOnClickListener(view -> openTalk(view));
            // TalkFloatingBtn starts GONE: this screen's chat button is always offered
            btnTalk.setVisibility(View.VISIBLE);
        }
    }

    void openTalk(View view){
        // Chat opens only when the helper reports that no login screen was launched. merchant may
        // still be null if getMerchant has not answered yet.
        if(!StyleUiHelper.launchLoginIfNeeded(MerchantActivity.this)){
            AnalyticsTracker.trackEventWithLabel(MerchantActivity.this,"샵프로필","언니톡",merchantId);
            TalkPlusManager
                    .getInstance()
                    .openMerchantChat(MerchantActivity.this, merchant);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkMachine.input(TalkMachine.TalkEvent.ON_EXIT_TALK);
        AnalyticsTracker.trackScreen(this, "Shop profile");
        // Re-syncs the follow button on every return to this screen. The null check covers an
        // early finish in onCreate.
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleIntentAction(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            // Only the "stylemap" action forwards straight to the merchant info screen; any other
            // or missing action does nothing.
            if ("stylemap".equals(action)) {
                Intent in = new Intent(MerchantActivity.this, CnMerchantInfoActivity.class);
                in.putExtra("merchant", merchant);
                in.putExtra("merchant_id", merchantId);
                startActivity(in);
            }
        }
    }

    /**
     * Fetches the merchant and binds the title and header. The loading
     * indicator is hidden on both success and failure.
     */
    private void loadMerchant() {
        showLoading();
        ApiManager.styleService.getMerchant(merchantId, new Callback<Merchant>() {
            @Override
            public void success(Merchant merchant, Response response) {
                MerchantActivity.this.hideLoading();
                // A null merchant leaves any merchant taken from the intent in place, and the
                // isFinishing check skips binding views on a closing screen.
                if (merchant != null && !isFinishing()) {
                    MerchantActivity.this.merchant = merchant;
                    bindToolbarTitle();
                    bindHeader();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MerchantActivity.this.hideLoading();
                String message = DialogHelper.getNetworkErrorMessage(MerchantActivity.this, error);
                Toast.makeText(MerchantActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindHeader() {
        // Without a background path, merchantImage keeps whatever it showed before.
        if (merchant.merchantBg != null) {
            String backgroundUrl = ImageUrlBuilder.buildOriginalImageUrl(merchant.merchantBg);
            Glide.with(this)
                    .load(backgroundUrl)
                    .into(merchantImage);
        }

        try {
            // getStreetName returns an empty string when no matching category is found, so the
            // title then shows only the suffix text.
            String streetName = getStreetName() + getResources().getString(R.string.seeing_street_stores);
            toolbarStreetTitle.setVisibility(View.VISIBLE);
            toolbarStreetTitle.setText(streetName);
            toolbarStreetTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StreetActivity.class);
                    // merchantCategoryId is read when the title is tapped, not when the listener
                    // is attached.
                    intent.putExtra("merchant_sub_category_id", merchant.merchantCategoryId);
                    intent.putExtra("view_type", "merchant");
                    context.startActivity(intent);
                }
            });

        } catch (NullPointerException e) {
        }
    }

    private void bindToolbarTitle() {
        toolbarTitle.setText(merchant.getTitle());
        adapter.setMerchant(merchant);
        // Position 0 is the full-width header row, which displays the merchant, so only that item
        // is refreshed.
        adapter.notifyItemChanged(0);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.updateFollowButton();
        }
    }

    private void loadProducts() {
        // The first page sends no lastProductId and goes through styleService directly, not
        // through ApiManager.requestProducts.
        ApiManager.styleService.getProducts(MapBuilder.of("merchantId", merchantId), createProductsCallback());
    }

    private void setupRecyclerView() {
        setupToolbar();

        // The adapter starts from a copy of productItems, which is still empty here, with a header
        // row enabled.
        adapter = new ProductRecyclerAdapter.Builder(this, new ArrayList<Product>(productItems), 4)
                .setShowHeader(true)
                .build();

        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0, the header, spans both columns and every product takes one. For
                // example, positions 1 and 2 share the first product row.
                return position < 1 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        int extraSpace = getResources().getDimensionPixelOffset(R.dimen.merchant_logo);
        // Items are spaced 1dp apart in 2 columns, with the merchant_logo dimension passed as
        // extra space.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.dpToPx(context, 1), 2, true, extraSpace));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both values are captured once, when the listener is created, not on each scroll.
            private final int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
            private final int recyclerPaddingTop = mRecyclerView.getPaddingTop();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // how far the header has been scrolled under the toolbar
                float scrollDistance = recyclerView.computeVerticalScrollOffset();
                // The ratio is the share of the header already scrolled under the toolbar. For
                // example, with padding 300px, action bar 100px and offset 100px, the ratio is
                // 100/200 = 0.5. It reaches 1 at 200px.
                float ratio = scrollDistance / (float) (recyclerPaddingTop - actionBarHeight);

                if (ratio >= 1) {
                    updateTitleState(true);
                } else {
                    updateTitleState(false);
                }

                View header = adapter.getHeaderView();
                if (header != null) {
                    View merchantLogo = header.findViewById(R.id.merchant_logo);
                    if (merchantLogo != null) {
                        // The logo fades out as the header scrolls away: ratio 0.5 gives alpha
                        // 0.5.
                        merchantLogo.setAlpha(1 - ratio);
                    }
                }

                // The background overlay is capped at half opacity. For example, a ratio of 0.8
                // becomes 0.5.
                ratio = ratio > 0.5f ? 0.5f : ratio;
                merchantBgHeader.setAlpha(ratio);

                // Prefetches when fewer than 4 items remain past the visible ones. For example,
                // first 10, visible 6, total 19 gives 20 > 19, so a load starts. This fires on
                // every scroll event in that window; loadMoreProducts and requestProducts decide
                // whether a request actually goes out.
                if (firstVisibleItem + visibleItemCount + 4 > totalItemCount) {
                    loadMoreProducts();
                }

                // The button appears once the header row at position 0 is no longer the first
                // visible item.
                if (firstVisibleItem >= 1) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.top_button)
    public void onClickTop() {
        // Offset 0 puts the header row flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Paging stops when the last response had no items or when offset + limit reaches
     * PageCalculator.toInt(totalCount). The cursor is the last product id of the latest
     * response, not of the merged list.
     */
    private void loadMoreProducts() {
        // Nothing pages until the first page response has set products.
        if (products != null) {
            // For example, offset 40, limit 20 and totalCount 60 give 60 >= 60, so paging stops.
            if (products.productList.size() == 0 || products.offset + products.limit >= PageCalculator.toInt(products.totalCount)) {
                return;
            }

            String lastProductId = String.valueOf((products.productList.get(products.productList.size() - 1)).productId);
            Map<String, String> data = MapBuilder.of("merchantId", merchantId, "lastProductId", lastProductId);
            // The loading indicator and analytics event appear only when requestProducts reports
            // that a request was issued.
            if (ApiManager.requestProducts(data, createProductsCallback())) {
                AnalyticsTracker.trackEventWithLabel(this, "상품 리스트", "더보기", productItems.size()+"");
                showLoading();
            }
        }
    }

    private void updateTitleState(boolean state) {
        if (state != isTitleShown) {
            isTitleShown = state;

            if (isTitleShown) {
                toolbarTitle.animate().alpha(1f).start();
                toolbarStreetTitle.animate().alpha(0f).start();

                // The street title cannot be tapped while it is faded out behind the merchant
                // title.
                toolbarStreetTitle.setClickable(false);
            } else {
                toolbarTitle.animate().alpha(0f).start();
                toolbarStreetTitle.animate().alpha(1f).start();

                toolbarStreetTitle.setClickable(true);
            }
        }
    }

    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            merchant = getIntent().getParcelableExtra("merchant");
            merchantId = getIntent().getStringExtra("merchant_id");

            // Falls back to the parcelled merchant's own id when no id extra was passed.
            if (TextUtils.isEmpty(merchantId) && merchant != null) {
                merchantId = merchant.merchantId;
            }
        } else {
            // On restore there is no fallback, but the saved id is the one already resolved on the
            // first launch.
            merchant = savedInstanceState.getParcelable("merchant");
            merchantId = savedInstanceState.getString("merchant_id");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("merchant", merchant);
        outState.putString("merchant_id", merchantId);
    }

    private void setupToolbar() {
        // initial menu resource
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // The back arrow in the toolbar behaves like the system back button.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_left_white_state);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private Callback<Products> createProductsCallback() {
        return new Callback<Products>() {
            @Override
            public void success(Products products, Response response) {
                MerchantActivity.this.hideLoading();
                ApiManager.cancelRequest(response.getUrl());

                if (!isFinishing()) {
                    // Replacing products with the newest page makes the next cursor and stop check
                    // use this page's offset, limit and last id.
                    MerchantActivity.this.products = products;
                    ListHelper.mergeUnique(productItems, products.productList);
                    // A fresh copy goes to the adapter, so later merges into productItems do not
                    // change the list it holds.
                    adapter.setProducts(new ArrayList<>(productItems));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MerchantActivity.this.hideLoading();

                // The null check guards getUrl only; the toast below still runs.
                if (error != null) {
                    ApiManager.cancelRequest(error.getUrl());
                }

                String message = DialogHelper.getNetworkErrorMessage(MerchantActivity.this, error);
                Toast.makeText(MerchantActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private String getStreetName() {
        String catName = "";
        try {
            // Any null along this chain, or a missing merchant, lands in the catch below and
            // leaves the name empty.
            List<MerchantSubCategory> cat = SessionManager.getInfo(MerchantActivity.this).merchantCategories.getMerchantCategory().merchantSubCategories;
            for (MerchantSubCategory sc : cat) {
                // The first subcategory whose id matches the merchant's category supplies the
                // name.
                if (sc.merchantCategoryId.equals(merchant.merchantCategoryId)) {
                    catName = sc.name;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return catName;
    }
}
