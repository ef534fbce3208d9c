/*
 * Lists the products of one category, or of all categories, in a two-column grid fetched page by
 * page through ApiManager with Retrofit callbacks. The launching intent picks the category, and
 * that category fills the filter tab bar. Choosing a tab or pulling to refresh calls loadProducts
 * for a first page, and scrolling near the end calls loadNextPage. Each response goes through a
 * callback from createProductCallback, which resets or extends productList, advances pageNum and
 * swaps in an empty-state view when nothing is found. parentCategoryId, subCategoryId and sortType
 * are state shared by both loaders.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.PageCalculator;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductGridAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.Products;
import com.tellerel.style.view.ProductFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @InjectView(R.id.tab_bar) ProductFilterView tabView;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbartext) TextView toolbarTitle;
    @InjectView(R.id.recyclerview) RecyclerView recyclerview;
    @InjectView(R.id.swipe_container) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.top_button) View topButton;
    @InjectView(R.id.empty_productview) ViewStub emptyProductViewStub;
    private ProductGridAdapter productAdapter;
    GridLayoutManager layoutManager;

    private int categoryIndex = 0;
    /**
     * Accumulates products across pages and is cleared only when a first-page response arrives.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * The value "all" means no filter on this id, and both loaders branch on it.
     */
    private String parentCategoryId = "all";
    private String subCategoryId = "all";
    public String sortType = "RECENT";
    /**
     * Number of the next page to request. loadProducts resets it to 1 and each successful response
     * adds one, so after the first page it is 2.
     */
    private int pageNum = 1;
    private int pageLimit = 10;
    private String categoryTitle = "";
    /**
     * Chooses which id a tab change sets: the parent id when the tabs are top-level categories,
     * the sub id otherwise.
     */
    private boolean allCategories = true;
    /**
     * Last response, which loadNextPage uses to tell whether more pages remain.
     */
    private Products products;
    /**
     * Null until the empty-state stub is inflated in showEmptyView.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        ButterKnife.inject(this);
        setupRefresh();
        setupToolbar();
        if (!loadCategoryFromIntent(savedInstanceState)) {
            Toast.makeText(CategoryActivity.this, getResources().getString(R.string.category_network_error), Toast.LENGTH_SHORT).show();
            finish();
        }

        setupRecyclerView();
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRefresh() {
        loadProducts();
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting the first showLoading through a Handler defers it until after onCreate has
        // returned. Any exception it throws is printed instead of ending the screen.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Resolves which category to show. With a categoryId extra it searches every parent's
     * sub-categories. For example, a match at parent 2, sub 1 gives categoryIndex 2 and tab 2,
     * while no match leaves parent 0 and tab 0. Without that extra the categorynum extra is used,
     * defaulting to 0. Returns false when the index is at or past the end of the category list.
     */
    private boolean loadCategoryFromIntent(Bundle savedInstanceState) {
        AnalyticsTracker.trackScreen(this, "Category result");

        String map = getIntent().getStringExtra("categoryId");

        int titleIndex = 0;
        if (map != null) {
            // find the parent category holding the requested sub category; tab 0 is "all"
            List<ProductCategory> productCategoryList = SessionManager.getCategories(this);
            boolean find = false;
            for (int i = 0; i < productCategoryList.size() && !find; i++) {
                if (productCategoryList.get(i).productSubCategories != null) {
                    for (int j = 0; j < productCategoryList.get(i).productSubCategories.size(); j++) {
                        if (map.equals(productCategoryList.get(i).productSubCategories.get(j).productCategoryId)) {
                            find = true;
                            categoryIndex = i;
                            titleIndex = j + 1;
                            break;
                        }
                    }
                }
            }
        } else {
            categoryIndex = getIntent().getIntExtra("categorynum", 0);
        }
        // -1 means the tabs list the top-level categories themselves, so a tab picks the parent
        // id.
        if (categoryIndex == -1) {
            tabView.setCategoryList(SessionManager.getCategories(this));
            categoryTitle = getResources().getString(R.string.all_category);
            toolbarTitle.setText(categoryTitle);
            allCategories = true;
        } else if (categoryIndex < SessionManager.getCategories(this).size()) {
            tabView.setCategoryList(SessionManager.getCategories(this).get(categoryIndex).productSubCategories);
            categoryTitle = SessionManager.getCategories(this).get(categoryIndex).name;
            toolbarTitle.setText(categoryTitle);
            parentCategoryId = SessionManager.getCategories(this).get(categoryIndex).productCategoryId;
            allCategories = false;
        } else {
            return false;
        }

        // A tab change restarts from the first page. In all-categories mode the tab supplies the
        // parent id, otherwise the sub id, and the tab label becomes the sort type sent with the
        // request.
        tabView.setFilterListener(new ProductFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(ProductCategory subCategory, String label, boolean isAllCategory) {
                showLoading();
                if (allCategories) {
                    parentCategoryId = subCategory.productCategoryId;
                } else {
                    subCategoryId = subCategory.productCategoryId;
                }
                sortType = label;
                loadProducts();
            }
        });
        // Copied into a final local so the anonymous Runnable can capture it. Posting to tabView
        // defers selectTab to a later pass of the main thread, after the tab bar has its category
        // list.
        final int selectedTab = titleIndex;
        tabView.post(new Runnable() {
            @Override
            public void run() {
                selectTab(selectedTab);
            }
        });
        return true;
    }

    void selectTab(int selectedTab) {
        tabView.selectTab(selectedTab);
    }

    /**
     * Requests page one without a pageNum parameter, which the callback reads as a fresh list.
     * With a parent id it adds the sub id only when that is set. With both ids "all" only sort and
     * limit are sent. A parent of "all" with a set sub id sends nothing.
     */
    private void loadProducts() {
        pageNum  = 1;
        Map<String, String> map = new HashMap<>();
        if (!parentCategoryId.equals("all")) {
            map.put("productParentCategoryId", parentCategoryId);
            if (!subCategoryId.equals("all")) {
                map.put("productCategoryId", subCategoryId);
            }
            map.put("sortType", sortType);
            map.put("limit", String.valueOf(pageLimit));
            ApiManager.styleService.getProducts(map, createProductCallback());
        } else if (parentCategoryId.equals("all") && subCategoryId.equals("all")) {
            map.put("sortType", sortType);
            map.put("limit", String.valueOf(pageLimit));
            ApiManager.styleService.getProducts(map, createProductCallback());
        }
    }

    private void loadNextPage() {
        // Stops when no page has loaded yet, the last page was empty, or offset plus limit reaches
        // the total. For example, offset 20, limit 10 and totalCount 30 give 30 >= 30, so no
        // request is made.
        if (products == null || products.productList.size() == 0 || products.offset + products.limit >= PageCalculator.toInt(products.totalCount))
            return;
        // pageNum is the number the callback advanced to, so after the first page this asks for
        // page 2.
        Map<String, String> map = MapBuilder.of("pageNum", String.valueOf(pageNum));
        map.put("sortType", sortType);
        if (!parentCategoryId.equals("all")) {
            map.put("productParentCategoryId", parentCategoryId);
            if (!subCategoryId.equals("all")) {
                map.put("productCategoryId", subCategoryId);
            }
            map.put("sortType", sortType);
            map.put("limit", String.valueOf(pageLimit));
            // The analytics event and loading indicator follow only when requestProducts returns
            // true.
            if (ApiManager.requestProducts(map, createProductCallback())) {
                AnalyticsTracker.trackEventWithLabel(this, "상품 리스트", "더보기", "" + productList.size());
                showLoading();
            }
        } else if (parentCategoryId.equals("all") && subCategoryId.equals("all")) {
            map.put("sortType", sortType);
            map.put("limit", String.valueOf(pageLimit));
            if (ApiManager.requestProducts(map, createProductCallback())) {
                AnalyticsTracker.trackEventWithLabel(this, "상품 리스트", "더보기", "" + productList.size());
                showLoading();
            }
        }

    }

    private void setupRecyclerView() {
        productAdapter = new ProductGridAdapter(this, categoryTitle);
        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // to it for findFirstVisibleItemPosition.
        layoutManager = new GridLayoutManager(this, 2);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SpacingItemDecoration(4));
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // load the next page when the list is close to its end
                if ((visibleItemCount + firstVisibleItem + 4) > totalItemCount) {
                    // For example, 4 children shown from position 8 with 15 items gives 16 > 15,
                    // so the next page is requested. This check runs on every scroll event.
                    loadNextPage();
                }
                if (firstVisibleItem >= 1) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is attached on the first response, so the list has no adapter before any
        // products arrive.
        if (recyclerview.getAdapter() == null) {
            recyclerview.setAdapter(productAdapter);
        } else {
            productAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.top_button)
    public void onClickTop() {
        if (recyclerview != null) {
            // Far positions jump straight to the top and near ones scroll smoothly; for example,
            // position 20 jumps and position 5 animates. With no items the position is -1, whose
            // absolute value 1 takes the smooth path.
            if (Math.abs(layoutManager.findFirstVisibleItemPosition()) > 8) {
                recyclerview.scrollToPosition(0);
            } else {
                recyclerview.smoothScrollToPosition(0);
            }
        }
    }

    private void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and
        // later calls only make it visible again.
        if (emptyView == null) {
            emptyView = emptyProductViewStub.inflate();
            String html = getResources().getString(R.string.empty_product_in_category_sub);
            ((ImageView) emptyView.findViewById(R.id.woman_img)).setImageResource(R.drawable.woman_sad);
            ((TextView) emptyView.findViewById(R.id.woman_title)).setText(Html.fromHtml(html));
            ((TextView) emptyView.findViewById(R.id.woman_message)).setText(R.string.empty_product_in_category);
            emptyView.requestLayout();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh callback per request, and both success and failure stop the loading and
     * refresh indicators.
     */
    private Callback<Products> createProductCallback() {
        return new Callback<Products>() {
            @Override
                public void success(Products products, Response response) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                // On success only URLs carrying a query string go to cancelRequest, whereas
                // failure passes its URL unconditionally.
                if (response.getUrl().contains("?")) {
                    ApiManager.cancelRequest(response.getUrl());
                }
                // a response without a page number is a fresh first page
                if (!response.getUrl().contains("pageNum")) {
                    onClickTop();
                    productList.clear();
                    onClickTop();

                }
                // Advanced after every successful page, whether first or later, so loadNextPage
                // asks for the following page.
                pageNum++;
                CategoryActivity.this.products = products;
                ListHelper.mergeUnique(productList, products.productList);
                // An empty list hides the grid and shows the empty state. The else-if restores the
                // grid only once the empty state has been inflated.
                if (productList.size() == 0) {
                    swipeRefreshLayout.setVisibility(View.INVISIBLE);
                    showEmptyView();
                } else if (emptyView != null) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
                // The adapter receives a copy, so later merges into productList leave its list
                // alone until the next setProducts.
                productAdapter.setProducts(new ArrayList<>(productList));
                refreshAdapter();
            }

            @Override
                public void failure(RetrofitError error) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                // pageNum and productList are left unchanged, so the next scroll near the end asks
                // for the same page again.
                ApiManager.cancelRequest(error.getUrl());

            }
        };
    }

    /**
     * Gives every item a gap of the given spacing, 4 here, on its left and bottom only, with no
     * offset on the top or right. Item offsets are in pixels and the value is used unscaled.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }
}
