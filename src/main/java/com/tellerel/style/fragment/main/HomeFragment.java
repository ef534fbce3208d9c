/*
 * Shows a home feed of promotions followed by a paged product grid, reloaded by pull-to-refresh
 * and by category selection. onCreateView injects views, registers on the event bus, builds the
 * adapter, layout manager and decorations, then requests promotions. Whether that call succeeds or
 * fails, it then requests the first product page and sets the sticky position to the adapter's
 * header count. Each product response is merged into the static feedProducts list, which gets two
 * leading entries and, once no further page is expected, a trailing footer entry. Scrolling near
 * the end asks for more pages, and the top button or a ScrollToTopEvent repositions the list.
 */
package com.tellerel.style.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.PageCalculator;
import com.tellerel.fashion.R;
import com.tellerel.style.event.ScrollToTopEvent;
import com.tellerel.style.event.CategorySelection;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.adapter.HomeAdapter;
import com.tellerel.style.adapter.HomeStickyAdapter;
import com.tellerel.style.flow.MachineStarter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.helper.DeepLinkHandler;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.NewPromotion;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Products;
import com.tellerel.style.model.Promotion;
import com.tellerel.style.view.decoration.DecorationListener;
import com.tellerel.style.view.decoration.GridDecorationBuilder;
import com.tellerel.style.view.decoration.RecyclerDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends BaseFragment {

    private final static String TAG = HomeFragment.class.getSimpleName();

    /**
     * Static, so every instance shares it and it outlives the view; entry 0 is a blank Product,
     * entry 1 the category theme image, and the last entry may be a footer notice.
     */
    private static List<Product> feedProducts = new ArrayList<>();

    @InjectView(R.id.recyclerview)
    public RecyclerView recyclerview;
    public GridLayoutManager gridLayoutManager;
    public HomeStickyAdapter stickyAdapter;
    private HomeAdapter adapter;
    /**
     * Holds the latest page response; loadMoreProducts reads its productList, offset, limit and
     * totalCount to decide whether another page exists.
     */
    private Products products;

    @InjectView(R.id.swipe_container)
    public SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.top_button)
    View topButton;

    private FragmentMainActivity activity;
    private Info info;
    /**
     * "all" means no category filter: fetchProducts and loadMoreProducts then leave out
     * productParentCategoryId.
     */
    public String categoryId = "all";
    public String sortType = "RECENT";
    private RecyclerDecoration gridDecoration;

    /**
     * The page number that loadMoreProducts sends; onRefresh and category selection reset it to 1,
     * and every handled product response increments it.
     */
    private int pageNum = 1;
    private int pageLimit = 10;
    /**
     * Running sum of every dy passed to onScrolled, exposed through getScrollY.
     */
    private int scrollY = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_nhome, root, false);
        ButterKnife.inject(this, v);
        // Paired with the unregister in onDestroyView; the two onEventMainThread handlers receive
        // events only between these calls.
        EventBus.getDefault().register(this);

        activity = (FragmentMainActivity) getActivity();

        // Must come before loadInitialData, because the promotion and product callbacks use
        // adapter and stickyAdapter, which setupRecyclerView creates.
        setupViews();
        loadInitialData();
        placeholder();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        DeepLinkHandler.navigateToPending(activity, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // After reset the injected views are null, which is why onClickTop checks recyclerview and
        // handleProducts checks swipeRefreshLayout.
        ButterKnife.reset(this);
    }

    private void setupViews() {
        // The fragment itself is the refresh listener, so a pull runs onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new HomeAdapter(this, swipeRefreshLayout);
        // The banner list from the stored session info becomes the adapter's theme list before any
        // network data arrives.
        info = SessionManager.getInfo(activity);
        if (info != null && info.bannerList != null) {
            adapter.model.setThemeList(info.bannerList);
        }

        gridLayoutManager = adapter.createGridLayoutManager();
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(new SpacingItemDecoration(4));
        stickyAdapter = new HomeStickyAdapter(this, recyclerview);

        // Each touch is passed to the activity's view pager, and pull-to-refresh is enabled only
        // while item 0 is fully visible, so a downward swipe mid-list scrolls instead of
        // refreshing; returning false leaves the touch to the RecyclerView.
        recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                activity.viewPager.onInterceptTouchEvent(ev);

                if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                return false;
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollY += dy;

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // The cast holds because GridLayoutManager is a LinearLayoutManager.
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Example: 6 children, first visible 12, 20 items: 6 + 12 + 4 = 22 > 20, so a load
                // is asked for four items before the end; this fires on every scroll step while
                // true, and loadMoreProducts decides whether a request goes out.
                if ((visibleItemCount + pastVisiblesItems + 4) > totalItemCount) {
                    loadMoreProducts();
                }

                // The top button appears once the first visible position is at least 1, the same
                // condition ScrollToTopEvent checks.
                if (pastVisiblesItems >= 1) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.INVISIBLE);
                }

                // The sticky header offset is recomputed from the last visible position on every
                // scroll step, and again when scrolling stops (state 0 is idle).
                stickyAdapter.applyStickyOffset(gridLayoutManager.findLastVisibleItemPosition());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == 0 && stickyAdapter != null) {
                    stickyAdapter.applyStickyOffset(gridLayoutManager.findLastVisibleItemPosition());
                }
            }
        });

        MachineStarter.sendInput(adapter);
    }

    private void loadInitialData() {
        // showProgress runs 10 ms later on this thread's Handler, and any exception it throws is
        // printed rather than crashing view creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10L);

        products = new Products();
        products.init();

        fetchNewPromotions();
    }

    private void placeholder() {
        // Do nothing
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 with an empty shared list and adapter, then reloads promotions,
        // whose callback reloads the first product page.
        pageNum = 1;
        clearProducts();
        fetchNewPromotions();
    }

    public void onEventMainThread(CategorySelection ev) {
        showProgress();

        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        int stickyPosition = stickyAdapter.getStickyPosition();

        // The list is repositioned only when isNotNearTop is false: within 8 positions of the
        // sticky item it scrolls smoothly, otherwise it jumps; e.g. first visible 20, sticky 6
        // gives 14 > 8, a jump.
        if (!isNotNearTop()) {
            if (Math.abs(firstVisiblePosition - stickyPosition) <= 8) {
                recyclerview.smoothScrollToPosition(stickyPosition);
            } else {
                recyclerview.scrollToPosition(stickyPosition);
            }
        }
        categoryId = ev.category.productCategoryId;
        sortType = ev.label;
        pageNum = 1;

        // fetchProducts sends no pageNum, so handleProducts treats the reply as a first page and
        // clears feedProducts before merging.
        adapter.removeEmptyItem();
        fetchProducts();
    }

    public void onEventMainThread(ScrollToTopEvent ev) {
        // Acts only while the button is visible, i.e. the first visible position is at least 1.
        if (topButton != null && topButton.getVisibility() == View.VISIBLE) {
            onClickTop();
        }
    }

    @OnClick(R.id.top_button)
    public void onClickTop() {
        if (recyclerview == null || stickyAdapter == null) {
            return;
        }

        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        int stickyPosition = stickyAdapter.getStickyPosition();

        // If isNotNearTop is true the list goes back to position 0; otherwise it brings the sticky
        // item into view, smoothly when within 8 positions.
        if (isNotNearTop()) {
            recyclerview.smoothScrollToPosition(0);
        } else {
            if (Math.abs(firstVisiblePosition - stickyPosition) <= 8) {
                recyclerview.smoothScrollToPosition(stickyPosition);
            } else {
                recyclerview.scrollToPosition(stickyPosition);
            }
        }
    }

    private void fetchNewPromotions() {
        ApiManager.styleService.getNewPromotions(new Callback<NewPromotion>() {
            @Override
            public void success(NewPromotion newPromotion, Response response) {
                handlePromotions(newPromotion, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the feed still loads: view types are rebuilt without new promotions,
                // products are requested and the sticky position is set as on success.
                adapter.updateViewTypes();
                fetchProducts();
                stickyAdapter.setStickyPosition(adapter.getHeaderCount());
            }

            public void handlePromotions(NewPromotion newPromotion, Response response) {
                // The response's own list is changed in place: the theme image entry goes first,
                // and if that makes the count odd a second copy is appended, e.g. 4 promotions
                // become 5 and then 6.
                List<Promotion> promotions = newPromotion.productPromotionList;
                Promotion firstInfoImagePromotion = new Promotion();
                firstInfoImagePromotion.isFirstInfoImage = true;
                firstInfoImagePromotion.productPromotionThemeImage = newPromotion.productPromotionThemeImage;
                promotions.add(0, firstInfoImagePromotion);

                if (promotions.size() % 2 != 0) {
                    Promotion secondInfoImagePromotion = new Promotion();
                    secondInfoImagePromotion.isFirstInfoImage = true;
                    secondInfoImagePromotion.productPromotionThemeImage = newPromotion.productPromotionThemeImage;
                    promotions.add(secondInfoImagePromotion);
                }

                applyCnProductNames(promotions);

                adapter.model.setPromotionList(promotions);
                adapter.updateViewTypes();

                fetchProducts();
                // Set after updateViewTypes, so the header count includes the promotion rows just
                // added.
                stickyAdapter.setStickyPosition(adapter.getHeaderCount());
            }
        });
    }

    /**
     * For each promotion whose cnProduct has a non-empty productName, that name replaces
     * product.productName; other promotions keep their name, and a null list is skipped.
     */
    private void applyCnProductNames(List<Promotion> promotions) {
        if (promotions != null) {
            for (Promotion promotion : promotions) {
                if (promotion.cnProduct != null
                        && !TextUtils.isEmpty(promotion.cnProduct.productName)) {
                    promotion.product.productName = promotion.cnProduct.productName;
                }
            }
        }
    }

    private void clearProducts() {
        feedProducts.clear();
        adapter.clearAll();
    }

    /**
     * The first call attaches the adapter and adds the grid decoration once; later calls only
     * notify the adapter, so decorations are not stacked.
     */
    private void bindAdapter() {
        if (recyclerview.getAdapter() == null) {
            recyclerview.setAdapter(adapter);
            gridDecoration = new GridDecorationBuilder()
                    .setAdapter(adapter)
                    .setRecyclerView(recyclerview)
                    .setStickyAdapter(stickyAdapter)
                    .setListener((DecorationListener) null)
                    .build();
            recyclerview.addItemDecoration(gridDecoration);
        } else {
            adapter.notifyItemChanged(0);
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchProducts() {
        // Both branches send sortType and limit; only a real category adds
        // productParentCategoryId.
        Map<String, String> options = new HashMap<>();
        if (!categoryId.equals("all")) {
            options.put("productParentCategoryId", categoryId);
            options.put("sortType", sortType);
            options.put("limit", String.valueOf(pageLimit));
            ApiManager.styleService.getProducts(options, createProductsCallback());
        } else {
            options.put("sortType", sortType);
            options.put("limit", String.valueOf(pageLimit));
            ApiManager.styleService.getProducts(options, createProductsCallback());
        }
    }

    /**
     * Nothing is fetched until a page has loaded with items, or once offset + limit reaches
     * PageCalculator.toInt(totalCount).
     */
    private void loadMoreProducts() {
        // Example: offset 20, limit 10, totalCount "30" gives 30 >= 30, so no request is made.
        if (products == null
                || products.productList.size() == 0
                || products.offset + products.limit >= PageCalculator.toInt(products.totalCount)) {
            return;
        }

        // The pageNum key also tells handleProducts that this reply continues the feed, so
        // feedProducts is kept.
        Map<String, String> options = MapBuilder.of("pageNum", String.valueOf(pageNum));
        options.put("sortType", sortType);
        options.put("limit", String.valueOf(pageLimit));

        if (!categoryId.equals("all")) {
            options.put("productParentCategoryId", categoryId);
        }

        // The analytics event is sent only when requestProducts returns true, labelled with the
        // current feed size.
        if (ApiManager.requestProducts(options, createProductsCallback())) {
            AnalyticsTracker.trackEventWithLabel(
                    activity, "\uc0c1\ud488 \ub9ac\uc2a4\ud2b8",
                    "\ub354\ubcf4\uae30", feedProducts.size() + "");
        }
    }

    private Callback<Products> createProductsCallback() {
        return new Callback<Products>() {
            @Override
            public void success(Products products, Response response) {
                handleProducts(products, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed page hides progress, passes its URL to cancelRequest and stops the
                // refresh spinner, leaving the feed unchanged.
                hideProgress();
                ApiManager.cancelRequest(error.getUrl());

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            public void handleProducts(Products data, Response response) {
                hideProgress();
                // When the view has been reset, swipeRefreshLayout is null and the whole reply is
                // dropped after hiding progress.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);

                    if (response.getUrl().contains("?")) {
                        ApiManager.cancelRequest(response.getUrl());
                    }
                    // A URL without pageNum comes from fetchProducts, so the old feed is dropped
                    // before merging.
                    if (!response.getUrl().contains("pageNum")) {
                        feedProducts.clear();
                    }
                    pageNum++;
                    products = data;

                    // An empty feed first gets the blank entry at 0 and the theme image entry at
                    // 1, so real products start at index 2.
                    if (feedProducts.size() == 0) {
                        feedProducts.add(0, new Product());
                        Product firstInfoImageProduct = new Product();
                        firstInfoImageProduct.isFirstInfoImage = true;
                        firstInfoImageProduct.productCategoryThemeImage = data.productCategoryThemeImage;
                        feedProducts.add(1, firstInfoImageProduct);
                    }

                    // Once a footer ends the list, further pages are not merged; the adapter is
                    // only refreshed.
                    if (!isFooterShown()) {
                        ListHelper.mergeUnique(feedProducts, data.productList);
                        adapter.model.setProductList(feedProducts);

                        // Two or fewer entries means only the leading two exist, so the list is
                        // cleared and the adapter shows its empty item instead.
                        if (feedProducts.size() <= 2) {
                            feedProducts.clear();
                            adapter.addEmptyItem();
                        } else {
                            int totalCount = 0;
                            try {
                                // If totalCount does not parse it stays 0, so feedProducts.size()
                                // - 2 >= 0 holds and the footer is added.
                                totalCount = Integer.valueOf(data.totalCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A footer is added when the page is short or every product is
                            // present; e.g. limit 10 with 7 returned, or 32 entries (30 products)
                            // with totalCount 30.
                            if (data.productList.size() < pageLimit || feedProducts.size() - 2 >= totalCount) {
                                Product footerNotice = new Product();
                                footerNotice.isFooterNotice = true;
                                feedProducts.add(footerNotice);
                            }
                        }

                        bindAdapter();
                    } else {
                        bindAdapter();
                    }
                }
            }
        };
    }

    /**
     * True only when the last entry is a footer notice; false for an empty list.
     */
    private boolean isFooterShown() {
        boolean isFooterShown = false;
        if (feedProducts != null && feedProducts.size() != 0) {
            isFooterShown = feedProducts.get(feedProducts.size() - 1).isFooterNotice;
        }
        return isFooterShown;
    }

    /**
     * Insets grid items from their span: a two-span item gets no side inset, the left column
     * spacing/2 on its right, the right column spacing/2 on its left; with spacing 4 that is 2 px
     * each side, a 4 px gap.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int columns = 2;
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // No offsets are set until stickyAdapter exists, since this decoration is added before
            // it is created.
            if (stickyAdapter == null) {
                return;
            }

            int stickyPosition = stickyAdapter.getStickyPosition();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = lp.getViewPosition();
            // Column from position % 2 is used only when the layout params are not
            // GridLayoutManager params.
            int column = position % columns;
            int spanSize = 1;
            int spanIndex = column;
            if (lp instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams gridLp = (GridLayoutManager.LayoutParams) lp;
                spanSize = gridLp.getSpanSize();
                spanIndex = gridLp.getSpanIndex();
            }

            // Items with no span size or span index (values below 1 or 0) get no offsets from this
            // decoration.
            if (spanSize < 1 || spanIndex < 0) {
                return;
            }

            if (spanSize == 2) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (spanIndex == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }

            if (stickyPosition > 0 && stickyPosition == position) {
                // Item at the sticky position
                outRect.bottom = -1;
            } else if (stickyPosition - 1 > 0 && stickyPosition - 1 == position) {
                // Item right above the sticky position
                outRect.bottom = 0;
            } else {
                // Every item except the sticky item (bottom -1) and the one just before it (bottom
                // 0) gets spacing below it.
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * True when the sticky item is at or beyond the last visible position, is the first fully
     * visible item, or the sticky header is not shown; e.g. last visible 5, sticky 6 gives true.
     */
    public boolean isNotNearTop() {
        int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int stickyPosition = stickyAdapter.getStickyPosition();
        return (lastVisiblePosition <= stickyPosition
                || firstCompletelyVisiblePosition == stickyPosition
                || !stickyAdapter.isStickyShown());
    }

    public int getScrollY() {
        return scrollY;
    }
}
