/*
 * RecyclerView adapter that shows merchant search results as two fixed header rows followed by one
 * row per merchant. Position 0 is the no-result banner, filled with the hosting search activity's
 * keyword, and position 1 is the hot-merchant title. From position 2 on, each row is bound through
 * HotMerchantAdapter with the merchant at position minus 2. Layout resource ids double as view
 * types, so getItemViewType and onCreateViewHolder must agree on the same ids. setMerchants only
 * stores the list, so the caller has to trigger a refresh.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.PayCompleteActivity;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.model.Merchant;

import java.util.List;

public class MerchantListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = PayCompleteActivity.class.getSimpleName();

    private Activity activity;

    private ImagePreloader imageLoader;

    private List<Merchant> merchants;
    private ViewStub emptyView;
    private String searchKeyword;

    public MerchantListAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = new ImagePreloader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case R.layout.item_hotmerchant_title:
                View headerView = LayoutInflater.from(activity).inflate(viewType, parent, false);
                // Keeps the stub found in the title header; if the title header is created again,
                // the newer stub replaces this one.
                emptyView = (ViewStub) headerView.findViewById(R.id.empty_productview);
                viewHolder = new RecyclerView.ViewHolder(headerView) {
                };
                break;
            case R.layout.item_search_no_merchant:
                View headerView2 = LayoutInflater.from(activity).inflate(viewType, parent, false);
                // Casting the activity means this header can only be created while the adapter is
                // hosted by SearchActivity; any other host throws ClassCastException here.
                searchKeyword = ((SearchActivity)activity).getSearchWord();
                TextView searchKeywordView = (TextView) headerView2.findViewById(R.id.search_no_merchant_txt);
                // The keyword is the format argument of the string resource, and the result is
                // parsed as HTML so that markup in the resource is rendered.
                searchKeywordView.setText(Html.fromHtml(String.format(headerView2.getResources().getString(R.string.search_no_merchant), searchKeyword)));
                viewHolder = new RecyclerView.ViewHolder(headerView2) {
                };
                break;
            default:
                viewHolder = new HotMerchantAdapter.ViewHolder(inflate);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 0 and 1 are headers that were fully set up in onCreateViewHolder, so only
        // merchant rows need binding.
        if (position >= 2) {
            HotMerchantAdapter.ViewHolder viewHolder = (HotMerchantAdapter.ViewHolder) holder;
            // The tag carries the merchant for later lookups from the row view. For example,
            // position 5 shows merchants.get(3).
            viewHolder.itemView.setTag(merchants.get(position - 2));
            HotMerchantAdapter.bindMerchant(activity, viewHolder, merchants.get(position - 2));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields a count of 1, so only the no-result banner appears and the
        // title row is not shown. Three merchants give 3 + 2 = 5 rows.
        int MerchantListCount = 1;
        if (merchants != null && merchants.size() != 0) {
            MerchantListCount = merchants.size() +2;
        }
        return MerchantListCount;
    }

    public void setMerchants(List<Merchant> merchants) {
        this.merchants = merchants;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // 0 → no-result banner, 1 → hot-merchant title, every later position → a merchant row.
        switch (position) {
            case 0:
                viewType = R.layout.item_search_no_merchant;
                break;
            case 1:
                viewType = R.layout.item_hotmerchant_title;
                break;
            default:
                viewType = R.layout.item_merchant;
        }
        return viewType;
    }
}
