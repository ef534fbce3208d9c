/*
 * Shows one shopping street per page of a wrap-around header pager, with a tab for that street's
 * paged product grid and a tab for its merchant list. Selecting a page sets currentSubCategory,
 * which every product request, merchant request and response check reads. Scrolling either list
 * moves the header up to a clamped limit, fades the pager title into the top bar, and turns
 * pull-to-refresh and the tab buttons on or off. Product pages are requested through the Retrofit
 * service. Responses are kept only while their sub category is still selected. Merchant lists are
 * cached per category id.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.PageCalculator;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.MerchantRecyclerAdapter;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.fragment.sub.StreetHeaderPagerFragment;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.Products;
import com.tellerel.style.service.StyleService;
import com.tellerel.style.view.CircleIndicator;
import com.tellerel.style.view.GridSpacingItemDecoration;
import com.tellerel.style.view.ProductFilterView;
import com.tellerel.style.view.RowDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StreetActivity extends BaseActivity {

    /**
     * Not read anywhere in this class.
     */
    private static final String TAG6 = StreetActivity.class.getSimpleName();
    private static final Tab DEFAULT_TAB = Tab.PRODUCT;
    @InjectView(R.id.header_layout) RelativeLayout mHeaderLayout;
    @InjectView(R.id.header_pager) ViewPager mHeaderViewPager;
    @InjectView(R.id.topbar_hidden_title) TextView mHiddenTitleText;
    @InjectView(R.id.indicator) CircleIndicator indicator;

    @InjectView(R.id.title_bar) View mTitleBar;
    @InjectView(R.id.radio_group) RadioGroup mRadioGroup;
    @InjectView(R.id.product_button) View mProductButton;
    @InjectView(R.id.merchant_button) View mMerchantButton;

    @InjectView(R.id.product_filter) ProductFilterView mProductFilterView;
    @InjectView(R.id.product_recyclerview) RecyclerView mProductRecyclerView;
    @InjectView(R.id.merchant_recyclerview) RecyclerView mMerchantRecyclerView;
    @InjectView(R.id.empty_jjim_stub) ViewStub mEmptyViewStub;
    @InjectView(R.id.floating_action_button) View mTopButton;
    @InjectView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Real (wrapped) index of the selected header page, from toRealPosition. It is always less
     * than subCategories.size().
     */
    private int currentPosition;
    private boolean titleVisible;
    private Tab currentTab;
    /**
     * Last header offset in pixels, clamped to the range minTranslationY..0 by updateHeaderOffset.
     * It is reused to re-align the list and the empty view after data changes.
     */
    private int scrollOffset;
    /**
     * Page number of the next product request. It is reset to 1 by loadProducts and incremented
     * after each accepted response.
     */
    private int pageNum;
    /**
     * The last accepted product response. loadMoreProducts reads its offset, limit and totalCount
     * to decide whether another page exists.
     */
    private Products products;
    private GridLayoutManager productLayoutManager;
    private LinearLayoutManager merchantLayoutManager;

    private List<MerchantSubCategory> subCategories;
    private Map<String, List<Merchant>> merchantsByCategory;

    private HeaderPagerAdapter headerPagerAdapter;
    private ProductRecyclerAdapter productAdapter;
    private MerchantRecyclerAdapter merchantAdapter;
    /**
     * Negative limit for header translation: the header may move up by at most the height given by
     * street_header_except_tobar_height.
     */
    private int minTranslationY;
    private MerchantSubCategory currentSubCategory;
    private GestureDetector gestureDetector;
    private boolean touchScrolling;
    /**
     * Sub category id of the last product response that was accepted. showProducts checks it to
     * skip a reload.
     */
    private String lastMerchantCategoryId;
    private Context context;
    /**
     * Accumulated products across pages. The adapter only ever receives copies of it.
     */
    private List<Product> productList = new ArrayList<Product>();
    /**
     * Remembers whether the last accepted product response left the list empty, so switching back
     * to the product tab can restore the empty view.
     */
    private boolean productListEmpty;
    View emptyView;

    @OnClick(R.id.floating_action_button)
    public void onClickTop() {
        // The header is reset to offset 0 explicitly, because scrollToPositionWithOffset alone
        // does not guarantee an onScrolled callback that would move it.
        if (currentTab == Tab.PRODUCT) {
            mProductRecyclerView.stopScroll();
            productLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            mMerchantRecyclerView.stopScroll();
            merchantLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        updateHeaderOffset(0);
        // Undoes the translation that the product callback applies when it holds two or fewer
        // products.
        mProductRecyclerView.setTranslationY(0);
        if (emptyView != null) {
            emptyView.setScrollY(0);
        }
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.product_button)
    public void onClickProductButton() {
        // Depends on currentSubCategory, which is set only in onPageSelected.
        AnalyticsTracker.trackEventWithLabel(context, "상권", "상품보기 버튼", currentSubCategory.name);
        showProducts();
    }

    @OnClick(R.id.merchant_button)
    public void onClickMerchantButton() {
        AnalyticsTracker.trackEventWithLabel(context, "상권", "매장전체보기 버튼", currentSubCategory.name);
        showMerchants();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must be injected before setup touches them. applyIntentExtras
        // runs last, because selecting the start page fires onPageSelected, which needs the
        // adapters, listeners and currentTab to be in place.
        context = this;
        setContentView(R.layout.activity_street);

        ButterKnife.inject(this);

        initData();
        setupHeader();
        setupProductList();
        setupMerchantList();
        setupRefresh();
        applyIntentExtras();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Do nothing!
    }

    /**
     * Because super is not called, no view or fragment state is written to the bundle, and a
     * recreated activity starts from onCreate's defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Do nothing!
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Street");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the refresh and filter listeners so they no longer call back into this
        // destroyed activity.
        clearRefresh();
        mProductFilterView.clearFilterListener();
    }

    private void initData() {
        scrollOffset = 0;
        pageNum = 1;
        // The list of header pages comes from the session's merchant categories. The pager adapter
        // and the page index both rely on this same list instance.
        subCategories = SessionManager.getInfo(this).merchantCategories.getMerchantCategory().merchantSubCategories;
        merchantsByCategory = new HashMap<>();
    }

    private void setupHeader() {
        // Example: a dimension of 300px gives -300, the farthest the list may push the header up.
        minTranslationY = -getResources().getDimensionPixelOffset(R.dimen.street_header_except_tobar_height);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a gesture has been judged a horizontal swipe, the result sticks until
                // ACTION_UP. This keeps pull-to-refresh off for the whole page swipe even if the
                // finger later drifts vertically.
                if (!touchScrolling) {
                    touchScrolling = gestureDetector.onTouchEvent(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchScrolling = false;
                }
                if (touchScrolling) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else if (!touchScrolling && Math.abs(mHeaderLayout.getTranslationY())<=1) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Returning false lets the ViewPager still receive and handle the touch itself.
                return false;
            }
        };
        mHeaderViewPager.setOnTouchListener(touchListener);
        headerPagerAdapter = new HeaderPagerAdapter(getSupportFragmentManager(), subCategories);
        mHeaderViewPager.setAdapter(headerPagerAdapter);

        mHeaderViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                final float normalizedPosition = position;

                int pageWidth = page.getWidth();
                // Pages further than one page width away are left unshifted.
                if (normalizedPosition < -1) {
                    page.setAlpha(1);
                } else if (normalizedPosition <= 1) {
                    // Parallax: the background moves by half the page width against the swipe.
                    // Example: width 1000 and position 0.5 give translationX -250.
                    page.findViewById(R.id.header_background).setTranslationX(pageWidth / 2 * -normalizedPosition);
                } else {
                    page.setAlpha(1);
                }
            }
        });

        mHeaderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The pager has 200 positions, so the index is wrapped back to a sub category
                // index before it is used.
                final int realPos = headerPagerAdapter.toRealPosition(index);
                currentPosition = realPos;
                currentSubCategory = subCategories.get(currentPosition);
                mHiddenTitleText.setText(currentSubCategory.name);
                AnalyticsTracker.setListPrefix(currentSubCategory.name);

                // The product tab always reloads page 1 for the new street. The merchant tab
                // reuses a cached list when the category was already fetched.
                if (currentTab == Tab.PRODUCT) {
                    loadProducts(mProductFilterView.getCategory());
                } else {
                    String merchantCategoryId = currentSubCategory.merchantCategoryId;
                    if (merchantsByCategory.containsKey(merchantCategoryId)) {
                        List<Merchant> merchantList = merchantsByCategory.get(merchantCategoryId);
                        showMerchantList(merchantList);
                    } else {
                        loadCurrentMerchants();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mTitleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the title bar keeps it from reaching the header pager
                // and lists underneath.
                return true;
            }
        });
    }

    private void applyIntentExtras() {
        String midSubCategoryId = getIntent().getStringExtra("merchant_sub_category_id");
        String viewType = getIntent().getStringExtra("view_type");
        int initialPosition = 0;
        // If the id is empty or not found, initialPosition stays 0 and the first sub category is
        // shown.
        if (!TextUtils.isEmpty(midSubCategoryId)) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (midSubCategoryId.equals(subCategories.get(i).merchantCategoryId)) {
                    initialPosition = i;
                    break;
                }
            }
        }

        // The view_type extra is matched case-insensitively against the enum names, for example
        // "merchant". Otherwise the session experiment value "productList" or "shopList" decides.
        // Any other or missing value falls back to DEFAULT_TAB.
        if (Tab.PRODUCT.name().equalsIgnoreCase(viewType)) {
            switchTab(Tab.PRODUCT);
        } else if (Tab.MERCHANT.name().equalsIgnoreCase(viewType)) {
            switchTab(Tab.MERCHANT);
        } else {
            boolean exceptionalCase = false;
            Info info = SessionManager.getInfo(this);
            if (info != null && info.extra != null && info.extra.experiment != null) {
                if (!TextUtils.isEmpty(info.extra.experiment.fashionStreetDefaultTab)) {
                    String defaultTab = info.extra.experiment.fashionStreetDefaultTab;
                    if ("productList".equals(defaultTab)) {
                        switchTab(Tab.PRODUCT);
                    } else if ("shopList".equals(defaultTab)) {
                        switchTab(Tab.MERCHANT);
                    } else {
                        exceptionalCase = true;
                    }
                } else {
                    exceptionalCase = true;
                }
            } else {
                exceptionalCase = true;
            }

            if (exceptionalCase) {
                switchTab(DEFAULT_TAB);
            }

        }

        // Starts near the middle of the 200 positions so the user can swipe in both directions, on
        // a position that wraps to initialPosition.
        mHeaderViewPager.setCurrentItem(headerPagerAdapter.toStartPosition(initialPosition));
        indicator.setRealPageCount(subCategories.size());
        indicator.setViewPager(mHeaderViewPager);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void showEmptyView() {
        if (emptyView == null) {
            // The stub is inflated only on the first call. Later calls reuse emptyView.
            emptyView = mEmptyViewStub.inflate();
            final ImageView imageView = (ImageView) emptyView.findViewById(R.id.woman_img);
            imageView.setImageResource(R.drawable.woman_sad);

            final String title = getResources().getString(R.string.empty_product_in_category_sub);
            final TextView titleText = (TextView) emptyView.findViewById(R.id.woman_title);
            titleText.setText(Html.fromHtml(title));

            final TextView messageText = (TextView) emptyView.findViewById(R.id.woman_message);
            messageText.setText(R.string.empty_product_in_category);

            emptyView.requestLayout();
        }
        // The value is half of scrollOffset so the view follows the header, which moves at half
        // speed. Example: scrollOffset -200 gives scrollY 100, matching the header's translation
        // of -100.
        emptyView.setScrollY(-(scrollOffset / 2));

        emptyView.setVisibility(View.VISIBLE);
    }

    private void setupProductFilter() {
        mProductFilterView.setCategoryList(SessionManager.getCategories(this));
        mProductFilterView.setFilterListener(new ProductFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(ProductCategory category, String orderParam,
                                        boolean isDown) {
                // Only the category is passed on. Order and direction are read back from the
                // filter view inside buildProductParams.
                loadProducts(category);
            }
        });
    }

    private void setupProductList() {
        setupProductFilter();

        // The adapter starts from a copy of the (still empty) productList. Later updates pass
        // fresh copies through setProducts.
        productAdapter = new ProductRecyclerAdapter.Builder(this, new ArrayList<>(productList), 1)
                .setShowMerchant(true)
                .build();
        productLayoutManager = new GridLayoutManager(this, 2);
        mProductRecyclerView.setLayoutManager(productLayoutManager);
        mProductRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(ViewUtils.dpToPx(context, 1), 2));
        mProductRecyclerView.setAdapter(productAdapter);
        mProductRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // With two or fewer products the list cannot scroll far enough to drive the
                // header. In that case the product callback positions the header and the list
                // instead.
                if(productList.size() > 2) {
                    // The scroll offset is negated so the header moves up as the content scrolls
                    // down. updateHeaderOffset clamps the value to minTranslationY.
                    int offset = -recyclerView.computeVerticalScrollOffset();
                    updateHeaderOffset(offset);
                    // Requests the next page once the last item is laid out. Repeated callbacks
                    // are limited by loadMoreProducts' guards and the boolean returned by
                    // ApiManager.requestProducts.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        loadMoreProducts();
                    }
                    // The top button appears once the first row has scrolled past the top.
                    if (firstVisibleItem >= 1) {
                        mTopButton.setVisibility(View.VISIBLE);
                    } else {
                        mTopButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void setupMerchantList() {
        // Starts empty. showMerchantList replaces the adapter's contents each time a category's
        // merchants are shown.
        merchantAdapter = new MerchantRecyclerAdapter(this, new ArrayList<>());
        merchantLayoutManager = new LinearLayoutManager(this);
        mMerchantRecyclerView.setLayoutManager(merchantLayoutManager);

        int dividerColor = getResources().getColor(R.color.light);
        mMerchantRecyclerView.addItemDecoration(
                new RowDividerDecoration(ViewUtils.dpToPx(context, 1), dividerColor));
        mMerchantRecyclerView.setAdapter(merchantAdapter);
        mMerchantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int offset = -recyclerView.computeVerticalScrollOffset();
                updateHeaderOffset(offset);

                if (firstVisibleItem >= 1) {
                    mTopButton.setVisibility(View.VISIBLE);
                } else {
                    mTopButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            }

        });
    }

    private void updateHeaderOffset(int translationY) {
        // Clamps the offset. Example: with minTranslationY -300, an offset of -450 becomes -300.
        if (translationY < minTranslationY) {
            translationY = minTranslationY;
        }

        scrollOffset = translationY;

        // The header moves at half the scroll speed, the filter bar with the list.
        mHeaderLayout.setTranslationY(translationY/2);
        mProductFilterView.setTranslationY(translationY);

        // Pull-to-refresh and the tab buttons work only while the header is fully down.
        if(Math.abs(mHeaderLayout.getTranslationY()) <=1) {
            mSwipeRefreshLayout.setEnabled(true);
            mProductButton.setEnabled(true);
            mMerchantButton.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            mProductButton.setEnabled(false);
            mMerchantButton.setEnabled(false);
        }

        // Maps the offset to an alpha from 1 down to 0. Example with minTranslationY -300: an
        // offset of 0 gives 1, -150 gives 0.5, and -300 gives 0.
        float titleAlpha = (float) (-translationY + minTranslationY) / minTranslationY;

        if (titleAlpha > 1) {
            titleAlpha = 1;
        } else if (titleAlpha < 0) {
            titleAlpha = 0;
        }

        // The hidden top-bar title shows only when the header is fully collapsed (alpha 0). The
        // pager page's own title and the radio group fade with the same alpha.
        setTitleVisible(titleAlpha == 0);
        headerPagerAdapter.updateFragmentOffset(currentPosition, titleAlpha);
        mRadioGroup.setAlpha(titleAlpha);
    }

    /**
     * Starts an animation only when the visibility actually flips. Repeated calls with the same
     * value during a scroll do nothing.
     */
    private synchronized void setTitleVisible(boolean on) {
        if (titleVisible != on) {
            titleVisible = on;
            if (on) {
                mHiddenTitleText.animate().alpha(1).start();
            } else {
                mHiddenTitleText.animate().alpha(0).start();
            }
        }
    }

    private Callback<Products> createProductCallback() {
        return new Callback<Products>() {
            @Override
            public void success(Products products, Response response) {
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                if (products != null && products.productList != null) {
                    // Processed only when the body has a product list. Responses without one still
                    // stop the spinners above but change nothing else.
                    ApiManager.cancelRequest(response.getUrl());
                    // Ignore responses for a sub category that is no longer selected.
                    if (response.getUrl().contains(
                            "merchantCategoryId=" + currentSubCategory.merchantCategoryId)) {
                        lastMerchantCategoryId = currentSubCategory.merchantCategoryId;
                        boolean cleared = false;
                        // A pageNum of 1 in the request URL marks a fresh load (a street change, a
                        // filter change or a refresh). It replaces the list; any other page is
                        // appended.
                        if ("1".equals(Uri.parse(response.getUrl()).getQueryParameter("pageNum"))) {
                            productList.clear();
                            cleared = true;
                        }
                        StreetActivity.this.products = products;
                        // New products are merged into productList through ListHelper.mergeUnique,
                        // then the adapter receives a copy.
                        ListHelper.mergeUnique(productList, products.productList);
                        productAdapter.setProducts(new ArrayList<>(productList));
                        productAdapter.notifyDataSetChanged();
                        if (cleared) {
                            // After a fresh load, the list is scrolled so its top lines up with
                            // the header's current offset instead of jumping.
                            productLayoutManager.scrollToPositionWithOffset(0, scrollOffset);
                        }
                        if(productList.size() <= 2) {
                            // A short list is translated as a whole to sit under the header, and
                            // the header is re-applied at the kept offset.
                            mProductRecyclerView.setTranslationY(scrollOffset);
                            updateHeaderOffset(scrollOffset);
                        } else {
                            mProductRecyclerView.setTranslationY(0);
                        }

                        // The empty view is toggled only on the product tab. productListEmpty
                        // still records the state for a later switchTab.
                        if (currentTab == Tab.PRODUCT) {
                            if (productList.size() == 0) {
                                productListEmpty = true;
                                showEmptyView();
                            } else {
                                productListEmpty = false;
                                hideEmptyView();
                            }
                        }
                        // Example: loadProducts sets pageNum to 1, this accepted response makes it
                        // 2, and the next loadMoreProducts asks for page 2.
                        pageNum++;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                // pageNum is not advanced on failure, so the next attempt asks for the same page
                // again.
                ApiManager.cancelRequest(error.getUrl());
            }
        };
    }

    private void loadMoreProducts() {
        // No more pages are requested before the first response, or after a page came back empty.
        if (products == null || products.productList.size() == 0) {
            return;
        }
        int offset = products.offset + products.limit;
        // Example: offset 20 plus limit 10 is 30. With a totalCount of 30 the last page has been
        // received and no request is sent.
        if (offset >= PageCalculator.toInt(products.totalCount)) {
            return;
        }
        boolean requested = ApiManager.requestProducts(
                buildProductParams(pageNum, mProductFilterView.getCategory()),
                createProductCallback()
        );

        if (requested) {
            AnalyticsTracker.trackListEvent(this, "더보기", productList.size() + "");
            showLoading();
        }
    }

    private void loadProducts(ProductCategory category) {
        loadProducts(category, true);
    }

    private void loadProducts(ProductCategory category, boolean showLoading) {
        // Stops any fling so its scroll callbacks do not trigger loadMoreProducts against the list
        // being replaced.
        mProductRecyclerView.stopScroll();
        pageNum = 1;

        final Map<String, String> params = buildProductParams(pageNum, category);
        // Unlike loadMoreProducts, this goes straight to the service and is always sent, without a
        // check on whether a request is already pending.
        ApiManager.styleService.getProducts(params, createProductCallback());
        if (showLoading) {
            showLoading();
        }
    }

    private Map<String, String> buildProductParams(int pageNum, ProductCategory category) {
        // A null category, or one with an empty id, counts as "all", which leaves
        // productParentCategoryId out of the request.
        String category_id = null;
        if (category != null && !TextUtils.isEmpty(category.productCategoryId)) {
            category_id = category.productCategoryId;
        } else {
            category_id = "all";
        }
        // The pageNum entry seeded here from the field is overwritten below with the method's
        // argument. The map must also be mutable, because entries are added to it.
        final Map<String, String> params = MapBuilder.of(
                "merchantCategoryId", currentSubCategory.merchantCategoryId,
                "pageNum", Integer.toString(this.pageNum)
        );

        if (!"all".equals(category_id)) {
            params.put("productParentCategoryId", category_id);
        }
        params.put("pageNum", Integer.toString(pageNum));
        // Pages hold 10 products. The response's offset and limit then drive loadMoreProducts.
        params.put("limit", Integer.toString(10));
        params.put("sortType", mProductFilterView.getOrderParam());
        return params;
    }

    private void switchTab(Tab tab) {
        // The merchant list is not made visible here. showMerchantList does that once data is
        // available.
        if (Tab.MERCHANT.equals(tab)) {
            currentTab = Tab.MERCHANT;
            mRadioGroup.check(R.id.merchant_button);
            mProductFilterView.setVisibility(View.INVISIBLE);
            mProductRecyclerView.setVisibility(View.INVISIBLE);
            hideEmptyView();
        } else {
            currentTab = Tab.PRODUCT;
            mRadioGroup.check(R.id.product_button);
            mProductFilterView.setVisibility(View.VISIBLE);
            mProductRecyclerView.setVisibility(View.VISIBLE);
            mMerchantRecyclerView.setVisibility(View.INVISIBLE);
            // Restores the empty view from the last product result, not from the current adapter
            // contents.
            if (productListEmpty) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    private void showMerchants() {
        switchTab(Tab.MERCHANT);
        String merchantCategoryId = currentSubCategory.merchantCategoryId;
        if (merchantsByCategory.containsKey(merchantCategoryId)) {
            List<Merchant> merchantList = merchantsByCategory.get(merchantCategoryId);
            showMerchantList(merchantList);
        } else {
            loadCurrentMerchants();
        }
    }

    private void showProducts() {
        switchTab(Tab.PRODUCT);
        // Reloads unless lastMerchantCategoryId, set by the last accepted product response, is the
        // current sub category's id string.
        if (lastMerchantCategoryId != currentSubCategory.merchantCategoryId) {
            loadProducts(mProductFilterView.getCategory());
        }
    }

    private void showMerchantList(List<Merchant> merchantList) {
        // The list is filtered again against the current sub category, so only merchants of the
        // selected street reach the adapter.
        merchantList = filterMerchants(merchantList);
        merchantAdapter.setMerchants(merchantList);
        merchantAdapter.notifyDataSetChanged();
        mMerchantRecyclerView.setVisibility(View.VISIBLE);
    }

    private void loadCurrentMerchants() {
        loadMerchants(true);
    }

    private void loadMerchants(boolean showLoading) {
        StyleService styleService = ApiManager.styleService;
        // The id is captured when the request starts, so the response is cached under the category
        // that was asked for even if the user has since swiped away.
        final String merchantCategoryId = currentSubCategory.merchantCategoryId;
        if (showLoading) {
            showLoading();
        }

        styleService.getMerchants(merchantCategoryId, new Callback<List<Merchant>>() {
            @Override
            public void success(List<Merchant> merchants, Response response) {
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                if (merchants != null) {
                    // The response is cached even when the category is no longer current. It is
                    // displayed only if that category is still selected.
                    merchantsByCategory.put(merchantCategoryId, merchants);
                    if (merchantCategoryId.equals(currentSubCategory.merchantCategoryId)) {
                        showMerchantList(merchants);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing is cached on failure, so the next visit to this category requests it
                // again.
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentTab == Tab.PRODUCT) {
                    // Refresh reloads page 1 of the current tab without the loading overlay, since
                    // the SwipeRefreshLayout shows its own spinner.
                    loadProducts(mProductFilterView.getCategory(), false);
                } else {
                    loadMerchants(false);
                }
            }
        });
    }

    private void clearRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(null);
    }

    /**
     * Returns a new list holding only the merchants of the current sub category. An empty input
     * yields an empty list.
     */
    private List<Merchant> filterMerchants(List<Merchant> merchantList) {
        List<Merchant> filtered = new ArrayList<>();
        for (Merchant merchant : merchantList) {
            if (merchant.merchantCategoryId.equals(currentSubCategory.merchantCategoryId)) {
                filtered.add(merchant);
            }
        }
        return filtered;
    }

    /**
     * Tab state drives which list, filter and empty view are shown, and which list a refresh or a
     * page change reloads.
     */
    private enum Tab {
        PRODUCT,
        MERCHANT
    }

    private static class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The gesture counts as a horizontal swipe when the horizontal movement exceeds the
            // vertical movement. The touch listener uses this to block pull-to-refresh.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }

    }

    // Pseudo-infinite pager: a fixed page count whose positions wrap around the real sub categories.
    private class HeaderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Shared with the activity's list. Its size is the modulus for every position mapping, so
         * it must not be empty, because a size of zero would make the modulo throw
         * ArithmeticException.
         */
        private List<MerchantSubCategory> subCategories;

        /**
         * Caches one fragment per real position. Entries can drop out once their key is no longer
         * strongly referenced, and getItem then builds a new fragment.
         */
        private WeakHashMap<Integer, StreetHeaderPagerFragment> fragmentCache = new WeakHashMap<>();

        public HeaderPagerAdapter(FragmentManager fm, List<MerchantSubCategory> subCategories) {
            super(fm);
            this.subCategories = subCategories;
        }

        @Override
        public Fragment getItem(int position) {
            // All pager positions that wrap to the same sub category share one fragment instance.
            final int realPos = toRealPosition(position);
            StreetHeaderPagerFragment fragment = fragmentCache.get(realPos);
            if (fragment == null) {
                fragment = StreetHeaderPagerFragment.newInstance(realPos, StreetActivity.this.subCategories);
                fragmentCache.put(realPos, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 200;
        }

        public int getRealCount() {
            return subCategories.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions that are a multiple of the real count apart get the same id, which
            // FragmentPagerAdapter uses to look up an existing fragment.
            return position % getRealCount();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_UNCHANGED;
        }

        public int toRealPosition(int position) {
            position = position % getRealCount();
            return position;
        }

        public int toStartPosition(int position) {
            // Picks the largest multiple of the real count that is not above 100. Example: with 3
            // sub categories, 100 - 1 = 99, so toStartPosition(2) is 101, which wraps back to 2.
            int startOffset = 100 - 100 % getRealCount();

            return startOffset + position;
        }

        public void updateFragmentOffset(int position, float offset) {
            // Goes through getItem, so the fragment for that position is created and cached if it
            // is missing.
            StreetHeaderPagerFragment fragment = (StreetHeaderPagerFragment) getItem(position);
            fragment.setTitleAlpha(offset);
        }
    }
}
