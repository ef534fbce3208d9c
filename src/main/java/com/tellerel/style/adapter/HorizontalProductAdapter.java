/*
 * Shows products in a horizontal RecyclerView with an empty padding item at each end, so list
 * positions are shifted by one against the product list. getItemViewType returns a layout resource
 * id, which createHolder inflates directly. Holder fills in the image, name, discount and price,
 * and on click opens the product and sends an analytics event under trackingScreen.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.currency.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalProductAdapter extends RecyclerView.Adapter {

    /**
     * Used as the analytics category for every item click.
     */
    private final String trackingScreen;
    private List<Product> products;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HorizontalProductAdapter(Activity activity, String trackingScreen) {
        this.activity = activity;
        this.trackingScreen = trackingScreen;
        products = new ArrayList<>();
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id chosen by getItemViewType, either the empty item or the
        // product item.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position) {
        // Position 0 is the leading padding item and is left unbound; position p shows product
        // p-1. With 3 products, positions 1 to 3 show products 0 to 2. Position 4 asks for index
        // 3, which is out of range and ends in the catch, so the trailing padding item stays
        // unbound too.
        if (position > 0) {
            try {
                holder.bind(products.get(position - 1), position - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions use the empty layout; with 3 products, positions 0 and 4
        // are padding.
        return position == 0 || position == getItemCount() - 1 ? R.layout.item_horizontal_empty : R.layout.item_horizontal_product;
    }

    @Override
    public int getItemCount() {
        // Adds two padding items around the products, so an empty list still yields 2 rows.
        return products.size() + 2;
    }

    /**
     * Every view field is optional because this same holder type is built for both the empty
     * layout and the product layout.
     */
    class Holder extends RecyclerView.ViewHolder {

        @InjectView(R.id.horizontal_pnl) @Optional RelativeLayout btnItem;
        @InjectView(R.id.horizontal_imv) @Optional ImageView imvProduct;
        @InjectView(R.id.horizontal_txv_name) @Optional TextView txvName;
        @InjectView(R.id.horizontal_txv_discount) @Optional TextView txvDiscount;
        @InjectView(R.id.horizontal_txv_price_unit) @Optional TextView txvPriceUnit;
        @InjectView(R.id.horizontal_txv_price) @Optional TextView txvPrice;

        Holder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

        void bind(final Product product, final int position) {
            if (product != null) {
                // The image is requested only when the main image has a non-empty URL, at the list
                // product size and cropped from the top.
                if (product.productMainImage != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
                    String imgPath = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage,
                            ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight, "crop_top");
                    ImagePreloader.createRequest(activity).load(imgPath).into(imvProduct);
                }

                txvName.setText(product.productName);

                // Sale items show the discount badge and draw the price in rose; other items hide
                // the badge and use light_black, though the badge text is still set.
                if (product.isSale()) {
                    txvDiscount.setVisibility(View.VISIBLE);
                    txvDiscount.setText(String.format("%d%%", product.getDiscountPercent()));
                    txvPriceUnit.setTextColor(activity.getResources().getColor(R.color.rose));
                    txvPrice.setTextColor(activity.getResources().getColor(R.color.rose));
                } else {
                    txvDiscount.setVisibility(View.GONE);
                    txvDiscount.setText(String.format("%d%%", product.getDiscountPercent()));
                    txvPriceUnit.setTextColor(activity.getResources().getColor(R.color.light_black));
                    txvPrice.setTextColor(activity.getResources().getColor(R.color.light_black));
                }
                CurrencyFormatter.setPlainAmount(txvPrice, product.getRealPrice());

                btnItem.setOnClickListener(v -> onItemClicked(position, product, v));
            }
        }

        /**
         * The analytics label carries the 1-based position, so product index 0 is reported as 1,
         * with productId passed alongside.
         */
        final void onItemClicked(int position, Product product, View view) {
            AnalyticsTracker.trackEventWithLabel(activity, trackingScreen, String.format("%d번째 상품", position + 1), product.productId);
            StyleUiHelper.openProduct(activity, product, view, product.productMainImage);
        }
    }
}
