/*
 * RecyclerView adapter that shows product search results as two fixed header rows followed by a
 * grid of product cells. Position 0 is the no-result banner built from the hosting search
 * activity's keyword, and position 1 is the hot-product title. From position 2 on, each cell is
 * bound through HotProductsAdapter with the product at position minus 2. Layout resource ids
 * double as view types, so getItemViewType and onCreateViewHolder must use the same ids.
 * setProducts only stores the list and does not notify, so the caller must refresh the view.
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
import com.tellerel.style.model.Product;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PayCompleteActivity.class.getSimpleName();

    private Activity activity;

    private ImagePreloader imageLoader;

    private List<Product> products;
    private ViewStub emptyView;
    private String searchKeyword;

    public ProductListAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = new ImagePreloader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case R.layout.item_hotproduct_title:
                View headerView = LayoutInflater.from(activity).inflate(viewType, parent, false);
                // Keeps the stub from the title header; if that header is created again, the newer
                // stub replaces this one.
                emptyView = (ViewStub) headerView.findViewById(R.id.empty_productview);
                viewHolder = new RecyclerView.ViewHolder(headerView) {
                };
                break;
            case R.layout.item_search_no_product:
                View headerView2 = LayoutInflater.from(activity).inflate(viewType, parent, false);
                // The cast requires the host activity to be a SearchActivity; any other host
                // throws ClassCastException when this header is created.
                searchKeyword = ((SearchActivity)activity).getSearchWord();
                TextView searchKeywordView = (TextView) headerView2.findViewById(R.id.search_no_product_txt);
                // The keyword fills the string resource's format placeholder, and the result is
                // parsed as HTML so markup in the resource is rendered.
                searchKeywordView.setText(Html.fromHtml(String.format(headerView2.getResources().getString(R.string.search_no_product), searchKeyword)));
                viewHolder = new RecyclerView.ViewHolder(headerView2) {
                };
                break;
            default:
                // Product cells get the activity in their holder as well, unlike the two header
                // holders.
                viewHolder = new HotProductsAdapter.HotProductlistViewHolder(inflate, activity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers at positions 0 and 1 were set up on creation, so only product cells are bound
        // here.
        if (position >= 2) {
            HotProductsAdapter.HotProductlistViewHolder viewHolder = (HotProductsAdapter.HotProductlistViewHolder) holder;
            // The product is stored as the cell's tag. For example, position 4 shows
            // products.get(2).
            viewHolder.itemView.setTag(products.get(position - 2));
            HotProductsAdapter.bindProduct(activity, viewHolder, products.get(position - 2), false);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 1, so only the no-result banner shows and the title row is
        // dropped. Ten products give 12 rows.
        int productListCount = 1;
        if (products != null && products.size() != 0) {
            productListCount = products.size() + 2;
        }
        return productListCount;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // 0 → no-result banner, 1 → hot-product title, anything later → a product grid cell.
        switch (position) {
            case 0:
                viewType = R.layout.item_search_no_product;
                break;
            case 1:
                viewType = R.layout.item_hotproduct_title;
                break;
            default:
                viewType = R.layout.item_product_grid;
        }
        return viewType;
    }
}
