/*
 * Shows a list of products in a two-column grid, reusing HomeProductAdapter's holder and binding
 * code for each row. The source string given to the constructor is passed to every holder. After
 * each bind, the whole list and the bound position go to an image preloader. setProducts must run
 * before the adapter is asked for its count or a bind.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Product;

import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity activity;
	private List<Product> products;
	private ImagePreloader imageLoader;
    private String source;


	public ProductGridAdapter(Activity activity, String source) {
		this.activity = activity;
        this.source = source;

        imageLoader = new ImagePreloader();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_product_grid, parent, false);
		HomeProductAdapter.ProductlistNViewHolder viewHolder = new HomeProductAdapter.ProductlistNViewHolder(view, this.activity);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		HomeProductAdapter.ProductlistNViewHolder viewHolder = (HomeProductAdapter.ProductlistNViewHolder) holder;
		// The row's tag carries its product so code holding only the view can read it back.
		viewHolder.itemView.setTag(products.get(position));
        viewHolder.setColumnCount(2);

		viewHolder.setSource(source);
		HomeProductAdapter.bindProduct(activity, viewHolder, products.get(position), 2, 0, false, false, null);
        // Passes the full list and the current position to the preloader, at the standard list
        // image size.
        imageLoader.preloadProductImages(activity, products, position, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight);

	}


	@Override
	public int getItemCount() {
		// Reads the list set by setProducts; calling this before setProducts runs would hit a null
		// list.
		return products.size();
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

}
