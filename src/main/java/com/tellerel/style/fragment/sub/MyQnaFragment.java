/*
 * Loads support inquiries from the server into a SupportAdapter and switches between the list and
 * an empty view inflated from a stub. onCreateView binds the views, registers on the default
 * EventBus and builds the adapter, then starts a first load when a session exists. onResume, swipe
 * refresh and SupportsEvent each trigger another load. Before the adapter gets its copy, the
 * success callback overwrites product names and descriptions with the cnProduct values.
 * Registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.SupportAdapter;
import com.tellerel.style.event.SupportsEvent;
import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the signed-in user's support inquiries with pull-to-refresh, shows an empty-state stub
 * when there are none, and reloads when a SupportsEvent arrives.
 */
public class MyQnaFragment extends BaseFragment {
    private static final String logTag = MyQnaFragment.class.getSimpleName();

    @InjectView(R.id.support_list_view) ListView supportListView;
    @InjectView(R.id.empty_support_stub) ViewStub emptySupportStub;
    @InjectView(R.id.swipe_container) SwipeRefreshLayout swipeLayout;

    private Activity activity;
    /**
     * Last non-empty list from the server. An empty reply does not replace it.
     */
    private List<Support> supports;
    /**
     * Inflated from emptySupportStub on the first empty reply and reused after that, since a
     * ViewStub inflates only once.
     */
    private View emptyView;

    private SupportAdapter supportAdapter;

    public static MyQnaFragment newInstance() {
        return new MyQnaFragment();
    }

    public MyQnaFragment() {
        this.supports = new ArrayList<Support>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_qna, container, false);
        ButterKnife.inject(this, view);
        // Paired with unregister in onDestroyView, so SupportsEvent is delivered only while this
        // view exists.
        EventBus.getDefault().register(this);

        // Runs after binding and registration. Because setupList also loads when signed in, both
        // it and onResume can send a request when the fragment first appears.
        setupList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after the superclass teardown. Without this, the default EventBus would keep
        // delivering events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.isLoggedIn()) {
            loadSupports();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (SessionManager.isLoggedIn()) {
            loadSupports();
        }
    }

    private void setupList() {
        // The fragment is the refresh listener, so a swipe lands in onRefresh.
        swipeLayout.setOnRefreshListener(this);

        // The adapter receives a copy, so reassigning supports changes nothing on screen until
        // setSupports is called.
        supportAdapter = new SupportAdapter(activity, new ArrayList<Support>(supports), true);
        supportListView.setAdapter(supportAdapter);

        if (SessionManager.isLoggedIn()) {
            loadSupports();
        }
    }

    private void loadSupports() {
        ApiManager.styleService.getSupports(new Callback<Supports>() {
            @Override
            public void success(Supports supportData, Response response) {
                // Stopped on every reply, success or failure, so a pull always ends.
                swipeLayout.setRefreshing(false);

                if (supportData == null || supportData.supportList.size() == 0) {
                    if (emptyView == null) {
                        emptyView = inflateEmptyView();
                    }

                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // supports now refers to the server's own list. applyCnProductNames edits its
                    // Product objects in place before the copy is made, so the adapter shows the
                    // replaced texts.
                    supports = supportData.supportList;
                    applyCnProductNames(supports);
                    supportAdapter.setSupports(new ArrayList<Support>(supports));
                    supportAdapter.notifyDataSetChanged();

                    // Visibility needs restoring only once an empty view exists.
                    if (emptyView != null) {
                        supportListView.setVisibility(View.VISIBLE);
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
     * Only supports that have both product and cnProduct are changed; a null list is skipped. Each
     * non-empty cnProduct name or description overwrites the product's value, and null or empty
     * ones leave it unchanged. Example: product name "A" with cnProduct name "B" becomes "B", but
     * with a cnProduct name of "" it stays "A".
     */
    private void applyCnProductNames(List<Support> supports) {
        if (supports != null) {
            Product productKr;
            Product productCn;
            for (Support support : supports) {
                productKr = support.product;
                productCn = support.cnProduct;
                if (productCn != null && productKr != null) {
                    if (!TextUtils.isEmpty(productCn.productName)) {
                        productKr.productName = productCn.productName;
                    }

                    if (!TextUtils.isEmpty(productCn.productDescription)) {
                        productKr.productDescription = productCn.productDescription;
                    }
                }
            }
        }
    }

    /**
     * Inflating replaces the stub. The title is parsed as HTML, and any exception while filling
     * the texts is ignored, so the inflated view is still returned.
     */
    private View inflateEmptyView() {
        View view = emptySupportStub.inflate();

        try {
            // 제목
            String title = getString(R.string.no_support_title);
            ((TextView)view.findViewById(R.id.woman_title)).setText(Html.fromHtml(title));

            // 상세 내용
            ((TextView)view.findViewById(R.id.woman_message)).setText(R.string.no_support_desc);
        } catch (Exception e) {}

        return view;
    }

    /**
     * EventBus calls this on the main thread for each posted SupportsEvent. Going through
     * onRefresh means it reloads only when signed in and also runs the superclass refresh
     * handling.
     */
    public void onEventMainThread(SupportsEvent supportEvent) {
        onRefresh();
    }
}
