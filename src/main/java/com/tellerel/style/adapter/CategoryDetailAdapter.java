/*
 * Shows a category's products as a grid, reusing the product view holder and static bind routine
 * of HomeProductAdapter and tagging each bound view with its product. setProductList must be
 * called before the RecyclerView asks for counts, since getItemCount reads the list directly.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.GlidePreloader;
import com.tellerel.style.model.Product;

import java.util.List;

public class CategoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private List<Product> productList;
	private String categoryName;
	private GlidePreloader glidePreloader;

	public CategoryDetailAdapter(Activity activity, String categoryName) {
		this.activity = activity;
		this.categoryName = categoryName;
		this.glidePreloader = new GlidePreloader();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(activity).inflate(R.layout.item_product_grid, parent, false);
		return new HomeProductAdapter.ProductlistNViewHolder(v, activity);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HomeProductAdapter.ProductlistNViewHolder VH = (HomeProductAdapter.ProductlistNViewHolder) holder;
		VH.itemView.setTag(productList.get(position));
		VH.setGaProductType(2);
		VH.setCategoryName(categoryName);
		HomeProductAdapter.bindProduct(activity, VH, productList.get(position), 2, 0, false, false, null);
		// Preloads images for products around this position at the size of the holder's image
		// layout, so the requested size matches what the grid displays.
		glidePreloader.preloadForProduct(activity, productList, position, VH.imageLayout.getLayoutParams().width , VH.imageLayout.getLayoutParams().height);
	}

	@Override
	public int getItemCount() {
		return productList.size();
	}

	/**
	 * Stores the reference without copying or notifying; call notifyDataSetChanged afterwards for
	 * the RecyclerView to pick up a new list.
	 */
	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
}
