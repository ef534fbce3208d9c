/*
 * Liked-products screen. onCreateView sets up a two-column product grid with 1dp spacing and an
 * empty adapter. Both onResume and pull-to-refresh reload the list from the server, but only while
 * a user is signed in. On success the liked entries are turned into products: an empty result
 * inflates the empty-message stub once and shows it, a non-empty result hides it, and in both
 * cases the adapter receives a fresh list. A failed request only stops the refresh spinner,
 * leaving the last list on screen.
 */
package com.tellerel.style.fragment.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.fragment.main.BaseFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 찜한 상품 : the signed-in user's liked products in a two-column grid, or the empty view.
 */
public class MyAttentionFragment extends BaseFragment {
    private RecyclerView productRecyclerView;
    /**
     * Inflated lazily the first time the list comes back empty. After that the inflated view is
     * kept in emptyView and the stub is not used again.
     */
    private ViewStub emptyJjimStub;
    private SwipeRefreshLayout swipeLayout;
    private View emptyView;

    private ProductRecyclerAdapter productAdapter;

    public static MyAttentionFragment newInstance() {
        return new MyAttentionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_attention, container, false);
        productRecyclerView = (RecyclerView) view.findViewById(R.id.product_recyclerview);
        emptyJjimStub = (ViewStub) view.findViewById(R.id.empty_jjim_stub);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The fragment itself is the refresh listener, so a pull reaches onRefresh below.
        swipeLayout.setOnRefreshListener(this);

        productAdapter = new ProductRecyclerAdapter.Builder(getActivity(), new ArrayList<Product>(), 3)
                .setShowBookmarks(true).setShowMerchant(true).build();
        productRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        productRecyclerView.setAdapter(productAdapter);
        // The spacing is 1dp in pixels, split over the grid's 2 columns.
        productRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dpToPx(getActivity(), 1), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a signed-in user no request is made, and the grid keeps whatever it showed
        // before.
        if (SessionManager.isLoggedIn()) {
            loadJjim();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (SessionManager.isLoggedIn()) {
            loadJjim();
        }
    }

    private void loadJjim() {
        ApiManager.styleService.getProductLike(new Callback<List<ProductLike>>() {
            @Override
            public void success(List<ProductLike> productLikes, Response response) {
                // The spinner is stopped before the isAdded check, so it is turned off even when
                // the fragment has been detached.
                swipeLayout.setRefreshing(false);
                // getString below needs an attached fragment, so a reply that arrives after detach
                // is dropped here.
                if (!isAdded()) return;

                List<Product> products = ProductLike.convertProductList(productLikes);
                if (products == null || products.size() == 0) {
                    if (emptyView == null) {
                        // A ViewStub can be inflated only once, so the inflated view is kept and
                        // reused on later empty results.
                        emptyView = emptyJjimStub.inflate();
                        ((TextView) emptyView.findViewById(R.id.woman_title)).setText(Html.fromHtml(getString(R.string.no_jjim)));
                        ((TextView) emptyView.findViewById(R.id.woman_message)).setText(R.string.no_jjim_desc);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    products = new ArrayList<Product>();
                } else if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                // A copy is handed over, so the adapter does not share the converted list.
                productAdapter.setProducts(new ArrayList<Product>(products));
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
