/*
 * Liked-shops screen. onCreateView sets up a single-column merchant list divided by 1dp lines in
 * the light color, backed by an empty adapter. onResume and pull-to-refresh both reload the likes
 * from the server when a user is signed in. On success the likes are turned into merchants: an
 * empty result inflates the empty-message stub once and shows it, a non-empty result hides it, and
 * the adapter gets a fresh list either way. A failure only ends the refresh spinner and keeps the
 * previous list.
 */
package com.tellerel.style.fragment.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.MerchantRecyclerAdapter;
import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.view.SpacesLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 찜한 매장 : the signed-in user's liked shops, or the empty view.
 */
public class MyBookmarkshopFragment extends BaseFragment {
    private RecyclerView merchantRecyclerView;
    /**
     * Used only on the first empty result. Its inflated view is kept in emptyView from then on.
     */
    private ViewStub emptyMerchantStub;
    private SwipeRefreshLayout swipeLayout;
    private View emptyView;

    private MerchantRecyclerAdapter merchantAdapter;

    public static MyBookmarkshopFragment newInstance() {
        return new MyBookmarkshopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bookmarkshop, container, false);
        merchantRecyclerView = (RecyclerView) view.findViewById(R.id.merchant_recyclerview);
        emptyMerchantStub = (ViewStub) view.findViewById(R.id.empty_merchant_stub);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Registers the fragment as the refresh listener, so a pull calls onRefresh below.
        swipeLayout.setOnRefreshListener(this);

        merchantAdapter = new MerchantRecyclerAdapter(getActivity(), new ArrayList<Merchant>());
        merchantRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is 1dp converted to pixels and drawn in the light color between rows.
        merchantRecyclerView.addItemDecoration(new SpacesLinearItemDecoration(ViewUtils.dpToPx(getActivity(), 1), getResources().getColor(R.color.light)));
        merchantRecyclerView.setAdapter(merchantAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no user is signed in the list is left as it was and no request is sent.
        if (SessionManager.isLoggedIn()) {
            loadMerchant();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (SessionManager.isLoggedIn()) {
            loadMerchant();
        }
    }

    private void loadMerchant() {
        ApiManager.styleService.getMerchantLike(new Callback<List<MerchantLike>>() {
            @Override
            public void success(List<MerchantLike> merchantLikes, Response response) {
                // Refresh ends before the isAdded check, so a detached fragment still stops its
                // spinner.
                swipeLayout.setRefreshing(false);
                // Replies that arrive after the fragment is detached are ignored, since getString
                // below needs an attached fragment.
                if (!isAdded()) return;

                List<Merchant> merchants = MerchantLike.convertMerchantList(merchantLikes);
                if (merchants == null || merchants.size() == 0) {
                    if (emptyView == null) {
                        // A ViewStub inflates only once, which is why the result is kept in
                        // emptyView and the stub is not touched again.
                        emptyView = emptyMerchantStub.inflate();
                        ((TextView) emptyView.findViewById(R.id.woman_title)).setText(Html.fromHtml(getString(R.string.no_star_shop)));
                        ((TextView) emptyView.findViewById(R.id.woman_message)).setText(R.string.no_star_shop_desc);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    // null is replaced by an empty list, so the adapter always receives a list.
                    merchants = new ArrayList<Merchant>();
                } else if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                // The adapter gets its own copy instead of the list returned by the conversion.
                merchantAdapter.setMerchants(new ArrayList<Merchant>(merchants));
                merchantAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
