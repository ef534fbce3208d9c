/*
 * Lists a merchant's sales groups. The merchant id is read from the intent, then the merchant and
 * its sales are fetched in two nested calls, the second starting only after the first succeeds. A
 * non-empty result shows the orders panel and hands both the merchant and the groups to the
 * adapter. An empty or null result, or a failure of either call, shows the no-order panel instead.
 * The toolbar's back arrow calls onBackPressed.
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
import com.tellerel.style.adapter.TalkExchangeAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.SalesGroup;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalkExchangeActivity extends BaseActivity {

    private static final String TAG = TalkExchangeActivity.class.getSimpleName();

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.talk_order_pnl_orders) View pnlOrders;
    @InjectView(R.id.talk_order_pnl_no_order) View pnlNoOrder;
    @InjectView(R.id.talk_order_rcv) RecyclerView rcv;

    private TalkExchangeAdapter adapter;
    /**
     * Taken from the "merchantId" extra. getStringExtra yields null when the extra is absent, and
     * that value is passed to both requests as is.
     */
    private String merchantId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_exchange);

        ButterKnife.inject(this);
        setupToolbar();

        merchantId = getIntent().getStringExtra("merchantId");

        adapter = new TalkExchangeAdapter(this);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(adapter);

        // The sales request is nested in the merchant callback because setData needs the loaded
        // merchant together with the groups.
        ApiManager.styleService.getMerchant(merchantId, new Callback<Merchant>() {
            @Override
            public void success(Merchant merchant, Response response) {
                onMerchantLoaded(merchant, response);
            }

            public void onMerchantLoaded(final Merchant merchant, Response response) {
                ApiManager.styleService.getSalesOfMerchant(merchantId, new Callback<List<SalesGroup>>() {
                    @Override
                    public void success(List<SalesGroup> salesGroups, Response response) {
                        onSalesLoaded(salesGroups, response);
                    }

                    public void onSalesLoaded(final List<SalesGroup> salesGroups, Response response) {
                        // A null list and an empty list are both treated as no orders.
                        if (!(salesGroups == null || salesGroups.isEmpty())) {
                            pnlOrders.setVisibility(View.VISIBLE);
                            pnlNoOrder.setVisibility(View.GONE);
                            adapter.setData(merchant, salesGroups);
                        } else {
                            pnlOrders.setVisibility(View.GONE);
                            pnlNoOrder.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pnlOrders.setVisibility(View.GONE);
                        pnlNoOrder.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                pnlOrders.setVisibility(View.GONE);
                pnlNoOrder.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class's simple name serves as the tracked screen name.
        AnalyticsTracker.trackScreen(this, TAG);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        // The back arrow routes through onNavigationClick to onBackPressed.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    void onNavigationClick(View view) {
        onBackPressed();
    }
}
