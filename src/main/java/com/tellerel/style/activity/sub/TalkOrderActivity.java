/*
 * Shows the sales groups of one merchant in a vertical list, or an empty-state panel instead.
 * onCreate inflates the layout, binds the views, reads the merchant id from the launching intent,
 * attaches an adapter with no data, and then requests that merchant's sales. The callback switches
 * between the orders panel and the no-order panel, and it passes only a non-empty result to the
 * adapter. Each resume reports the screen to analytics under the class's simple name.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.TalkOrderAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.SalesGroup;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalkOrderActivity extends BaseActivity {
    private static final String TAG = TalkOrderActivity.class.getSimpleName();
    /**
     * Created empty in onCreate and filled only by a successful, non-empty response.
     */
    private TalkOrderAdapter adapter;
    private String merchantId;

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.talk_order_pnl_orders) View pnlOrders;
    @InjectView(R.id.talk_order_pnl_no_order) View pnlNoOrder;
    @InjectView(R.id.talk_order_rcv) RecyclerView rcv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_order);
        // Must run after setContentView and before setupToolbar, because the toolbar, panels and
        // list are null until they are bound.
        ButterKnife.inject(this);
        /** toolbar */
        setupToolbar();

        merchantId = getIntent().getStringExtra("merchantId");

        adapter = new TalkOrderAdapter(this);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request starts, so the list already exists when
        // results arrive.
        rcv.setAdapter(adapter);
        ApiManager.styleService
                .getSalesOfMerchant(merchantId, new Callback<List<SalesGroup>>() {
                    @Override
                    public void success(List<SalesGroup> salesGroups, Response response) {
                        // A null list and an empty list take the same path as a failure: the
                        // orders panel is hidden and the no-order panel is shown.
                        if (salesGroups == null || salesGroups.isEmpty()) {
                            pnlOrders.setVisibility(View.GONE);
                            pnlNoOrder.setVisibility(View.VISIBLE);
                            return;
                        }
                        pnlOrders.setVisibility(View.VISIBLE);
                        pnlNoOrder.setVisibility(View.GONE);
                        adapter.setSalesGroups(salesGroups);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network or server error looks the same to the user as a merchant with
                        // no orders.
                        pnlOrders.setVisibility(View.GONE);
                        pnlNoOrder.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, TAG);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    void onBackClicked(View view) {
        onBackPressed();
    }

}
