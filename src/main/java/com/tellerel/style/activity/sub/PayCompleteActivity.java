/*
 * Shows the result after a payment. It reads the cart, sales group and pay_result sent by
 * PayActivity, or the same values from its saved Bundle. It builds a two-column grid whose first
 * two positions span both columns and fills it with hot products fetched from the server. onCreate
 * sends analytics for each purchased product; onResume sends a screen event and posts a
 * PaymentFinishedEvent on the default EventBus. Back and the toolbar arrow go to
 * FragmentMainActivity with CLEAR_TOP. A top button appears once the list scrolls past the first
 * item and returns to the start.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.adapter.PayCompleteAdapter;
import com.tellerel.style.event.PaymentFinishedEvent;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShoppingCart;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 구매 완료 화면
 */
public class PayCompleteActivity extends BaseActivity {
    private SalesGroup salesGroup;
    GridLayoutManager layoutManager;
    private ShoppingCart shoppingCart;
    private String payResult;
    private PayCompleteAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Static and shared by all instances. It is true only after the latest successful load
     * returned at least one product.
     */
    public static boolean hotProductsLoaded = false;

    @InjectView(R.id.top_button) View topButton;

    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete_container);
        // Must follow setContentView so the top_button view exists when it is injected.
        ButterKnife.inject(this);

        // When any argument is missing, the activity finishes and none of the setup that reads the
        // fields runs.
        if (!readArguments(savedInstanceState)) {
            finish();
        } else {
            setupRecyclerView();
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar();
            // Here this only starts the hot product request.
            cancelPayment();

            for(Sales sales : salesGroup.salesList) {
                AnalyticsTracker.trackProductView(this, sales.product, "purchase");
            }

            //China view event
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(this, "Purchase complete_cn", null);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so these events and the PaymentFinishedEvent are sent again each
        // time the screen returns to the foreground.
        if ("success".equals(payResult)) {
            AnalyticsTracker.trackScreen(this, "Purchase complete");
            AnalyticsTracker.trackPurchase(this, salesGroup);
        } else {
            AnalyticsTracker.trackScreen(this, "Purchase failed");
        }

        de.greenrobot.event.EventBus.getDefault().post(new PaymentFinishedEvent());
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

        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.complete_payment));

        // payResult is non-null here because readArguments succeeded. "fail" replaces the default
        // title.
        if (payResult.equals("fail")) {
            toolbarTitle.setText(getString(R.string.request_payment_completed));
        }
    }

    /**
     * Uses the same keys as PayActivity. Returns false, with a toast, when the cart, the result or
     * the sales group is missing.
     */
    private boolean readArguments(Bundle arguments) {
        if (arguments == null) {
            shoppingCart = getIntent().getParcelableExtra("shopping_cart");
            payResult = getIntent().getStringExtra("pay_result");
            salesGroup = getIntent().getParcelableExtra("sales_group");
        } else {
            shoppingCart = arguments.getParcelable("shopping_cart");
            payResult = arguments.getString("pay_result");
            salesGroup = arguments.getParcelable("sales_group");
        }

        boolean ret = true;

        if (shoppingCart == null || payResult == null || salesGroup == null) {
            Toast.makeText(this, "arg error", Toast.LENGTH_SHORT).show();
            ret = false;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // 메인 화면으로 이동
        goToMain();
    }

    private void goToMain() {
        Intent intent = new Intent(this, FragmentMainActivity.class);
        // If FragmentMainActivity is already in the back stack, CLEAR_TOP finishes every activity
        // above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones readArguments reads.
        outState.putParcelable("shopping_cart", shoppingCart);
        outState.putString("pay_result", payResult);
        outState.putParcelable("sales_group", salesGroup);
    }

    public void cancelPayment() {
        loadHotProducts();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new PayCompleteAdapter(this, salesGroup, shoppingCart, payResult);

        layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take both columns and every later item takes one. For example,
                // products from position 2 onward fill two per row: 2 and 3, then 4 and 5.
                return position == 0 || position == 1 ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Every item gets a 4-pixel offset on its left and bottom.
        recyclerView.addItemDecoration(new SpacingDecoration(4));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int index = layoutManager.findFirstVisibleItemPosition();

                if (index >= 1) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void updateAdapter() {
        // The adapter is attached only after the first successful product load; later loads just
        // notify it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.top_button)
    public void onClickTop() {
        if (recyclerView != null) {
            // Within 8 positions of the top the list scrolls smoothly, and farther away it jumps
            // at once. Math.abs turns NO_POSITION (-1) into 1, which takes the smooth path.
            if (Math.abs(layoutManager.findFirstVisibleItemPosition()) <= 8) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void loadHotProducts() {
        ApiManager.styleService.getHotProducts(new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products, Response resp) {
                onHotProductsLoaded(products, resp);
            }

            public void onHotProductsLoaded(List<Product> products, Response resp) {
                // The adapter gets its own copy of the list.
                adapter.setProducts(new ArrayList<>(products));

                if (products.size() > 0) {
                    hotProductsLoaded = true;
                } else {
                    hotProductsLoaded = false;
                }

                updateAdapter();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only a toast is shown. The adapter is attached only in the success
                // path.
                Toast.makeText(PayCompleteActivity.this, getString(R.string.hotproduct_title_load_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the same fixed spacing to the left and bottom of every item.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }
}
