/*
 * Shows the signed-in user's sales groups in a list with pull-to-refresh, and swaps in an
 * empty-state view when the server returns none. onCreateView inflates and binds the layout and
 * builds the adapter. onResume and each swipe refresh request the list when a session exists, and
 * the callback updates the adapter and the visibility of the list and empty view. salesList holds
 * the latest result, and the adapter is always given its own copy of it.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.PaymentAdapter;
import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.SalesGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyDeliveryFragment extends BaseFragment {
    @InjectView(R.id.payment_list) ListView paymentList;
    @InjectView(R.id.empty_payment_stub) ViewStub emptyPaymentStub;
    @InjectView(R.id.swipe_container) SwipeRefreshLayout swipeLayout;

    private Activity activity;
    /**
     * Latest list from the server, empty until the first reply. Each reply replaces it rather than
     * changing it.
     */
    private List<SalesGroup> salesList;
    /**
     * Stays null until the first empty reply inflates the stub. A ViewStub inflates only once, so
     * the result is kept and reused.
     */
    private View emptyView;

    private PaymentAdapter paymentAdapter;

    public static MyDeliveryFragment newInstance() {
        return new MyDeliveryFragment();
    }

    public MyDeliveryFragment() {
        this.salesList = new ArrayList<SalesGroup>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_delivery, container, false);
        // Views must be bound before setupList, which uses swipeLayout and paymentList.
        ButterKnife.inject(this, view);
        activity = getActivity();

        setupList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a session no request is sent, and the list keeps what it last showed.
        if (SessionManager.isLoggedIn()) {
            loadSaleList();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Same session check as onResume, so a pull while signed out only runs the superclass
        // refresh handling.
        if (SessionManager.isLoggedIn()) {
            loadSaleList();
        }
    }

    private void setupList() {
        // The fragment itself is the listener, so a swipe calls onRefresh; this requires
        // BaseFragment to implement SwipeRefreshLayout.OnRefreshListener.
        swipeLayout.setOnRefreshListener(this);

        // Starts from a copy of salesList, which is empty right after construction.
        paymentAdapter = new PaymentAdapter(activity, new ArrayList<SalesGroup>(salesList));
        paymentList.setAdapter(paymentAdapter);
    }

    private void loadSaleList() {
        ApiManager.styleService.getSaleList(new Callback<List<SalesGroup>>() {
            @Override
            public void success(List<SalesGroup> salesGroups, Response response) {
                // The spinner is stopped on both success and failure, so a pull never leaves it
                // running.
                swipeLayout.setRefreshing(false);

                // A null or empty result clears the adapter, hides the list and shows the empty view.
                if (salesGroups == null || salesGroups.size() == 0) {
                    if (emptyView == null) {
                        emptyView = inflateEmptyView();
                    }

                    salesList = new ArrayList<SalesGroup>();
                    paymentAdapter.setSalesGroups(new ArrayList<SalesGroup>(salesList));
                    paymentAdapter.notifyDataSetChanged();
                    paymentList.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    salesList = salesGroups;
                    paymentAdapter.setSalesGroups(new ArrayList<SalesGroup>(salesList));
                    paymentAdapter.notifyDataSetChanged();

                    // The list is hidden only after an empty reply, which is also when the empty
                    // view gets created. So visibility needs restoring only once emptyView exists.
                    if (emptyView != null) {
                        paymentList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Inflating replaces the stub in the hierarchy. The title string is parsed as HTML, and the
     * try block ignores any exception, so the inflated view is returned even if a text view is
     * missing.
     */
    private View inflateEmptyView() {
        View view = emptyPaymentStub.inflate();
        try {
            // 제목
            String title = getString(R.string.no_sales_title);
            ((TextView)view.findViewById(R.id.woman_title)).setText(Html.fromHtml(title));

            // 상세 내용
            ((TextView)view.findViewById(R.id.woman_message)).setText(R.string.no_sales_desc);
        } catch (Exception e) {}

        return view;
    }
}
