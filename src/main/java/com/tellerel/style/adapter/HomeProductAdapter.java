/*
 * Fills one two-column product card from a Product and wires its tap to analytics and to the
 * product page. Callers create a ProductlistNViewHolder over item_product_grid and set its
 * position, item type, category name or source through the setters. They then call bindProduct on
 * every bind. The click listener reads those holder fields at tap time, so a setter called after
 * binding still changes the analytics event. The static method keeps no state, so each bind sets
 * or resets every piece of the card to suit recycled holders.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Product;

/**
 * Product cell of the home feed and of the other two-column grids (item_product_grid): the holders
 * and the one binding they share.
 */
public class HomeProductAdapter {

    /**
     * Binds one product card. isHotdeal shows the promotion's d-day mark, showMerchant the
     * merchant row; oriProductId, when set, is the product the card stands for in analytics.
     */
    public static void bindProduct(final Activity activity, final ProductlistNViewHolder holder, final Product product,
                                   int spanCount, final int type, boolean isHotdeal, boolean showMerchant, final String oriProductId) {
        // 이미지 비율 유지
        int width = DisplayHelper.screenWidth / spanCount;
        // The image area's height follows the column width at a fixed ratio: with a 1080 px screen
        // and spanCount 2, width is 540 and height is (int)(540 × 1.3594772) = 734.
        holder.imageLayout.getLayoutParams().height = (int) (width * 1.3594772f);

        // A main image is loaded only when its URL is non-empty, at the list image size and
        // cropped from the top.
        if (product.productMainImage != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
            String url = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight, "crop_top");
            ImagePreloader.createRequest(activity).load(url).into(holder.productImage);
        } else {
            // Loading null into the view replaces any Glide request still pending on this recycled
            // view, and clearing the drawable keeps the previous product's image from staying
            // shown.
            Glide.with(activity).load((String) null).into(holder.productImage);
            holder.productImage.setImageDrawable(null);
        }

        holder.productName.setText(product.productName);
        holder.discountPercent.setVisibility(product.isSale() ? View.VISIBLE : View.GONE);
        // The percent text is set even while hidden, so the view always holds the current
        // product's value.
        holder.discountPercent.setText(String.format("%d%%", product.getDiscountPercent()));
        // Sale prices use rose and others light_black, and the unit and the amount share the same
        // color.
        int priceColor = activity.getResources().getColor(product.isSale() ? R.color.rose : R.color.light_black);
        holder.priceUnit.setTextColor(priceColor);
        holder.productPrice.setTextColor(priceColor);
        CurrencyFormatter.setPlainAmount(holder.productPrice, product.getRealPrice());

        // Only the exact status "SOLDOUT" shows the sold-out overlay; any other value, null
        // included, hides it.
        holder.soldOut.setVisibility("SOLDOUT".equals(product.salesStatus) ? View.VISIBLE : View.GONE);
        holder.ddayLayout.setVisibility(isHotdeal ? View.VISIBLE : View.GONE);

        if (showMerchant && product.merchant != null) {
            holder.merchantLayout.setVisibility(View.VISIBLE);
            holder.merchantName.setText(product.merchant.getTitle());
            // The logo is cleared before any load, so a merchant without a logo URL leaves the
            // view empty instead of keeping the drawable from the last bound product.
            holder.merchantImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(product.merchant.imageUrl)) {
                int size = activity.getResources().getDimensionPixelSize(R.dimen.product_grid_merchant_image_width);
                Glide.with(activity).load(ImageUrlBuilder.buildSizedUrlWithVersion(product.merchant.imageUrl, size, "png", product.merchant.imageVersion)).into(holder.merchantImage);
            }
        } else {
            holder.merchantLayout.setVisibility(View.GONE);
        }

        // holder.position must be set before this bind, because the like toggle receives it here.
        StyleUiHelper.bindProductLikeToggle(activity, product, holder.bookmark, holder.position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics label is oriProductId when it is non-empty and the product's own
                // id otherwise.
                String label = TextUtils.isEmpty(oriProductId) ? product.productId : oriProductId;
                // A set source wins over categoryName as the event category. With neither set, a
                // list event is sent, and its action is the hot-deal one only for itemType 0.
                if (holder.source != null || holder.categoryName != null) {
                    // 카테고리/목록 화면
                    AnalyticsTracker.trackEventWithLabel(activity, holder.source != null ? holder.source : holder.categoryName, "상품 선택", label);
                } else {
                    AnalyticsTracker.trackListEvent(activity, holder.itemType == 0 ? "핫딜 선택" : "상품 선택", label);
                }
                StyleUiHelper.openProduct(activity, product, holder.productImage, product.productMainImage);
            }
        });
    }

    /**
     * Holds the views of item_product_grid plus values the caller sets for analytics. bindProduct
     * reads the package-private view fields, and subclasses and callers show or hide the public
     * ones.
     */
    public static class ProductlistNViewHolder extends RecyclerView.ViewHolder {
        public View imageContainer;
        public ImageView fullImage;
        public View container;

        View imageLayout;
        ImageView productImage;
        View soldOut;
        View ddayLayout;
        CheckBox bookmark;
        TextView productName;
        TextView discountPercent;
        TextView priceUnit;
        TextView productPrice;
        View merchantLayout;
        ImageView merchantImage;
        TextView merchantName;

        final Activity activity;
        int position;
        int itemType;
        String originalProductId;
        int gaProductType;
        String categoryName;
        int columnCount;
        String source;

        public ProductlistNViewHolder(View view, Activity activity) {
            super(view);
            this.activity = activity;
            imageContainer = view.findViewById(R.id.image_container);
            fullImage = (ImageView) view.findViewById(R.id.full_image);
            container = view.findViewById(R.id.container);
            imageLayout = view.findViewById(R.id.image_layout);
            productImage = (ImageView) view.findViewById(R.id.product_image);
            soldOut = view.findViewById(R.id.soldout_layout);
            ddayLayout = view.findViewById(R.id.dday_layout);
            bookmark = (CheckBox) view.findViewById(R.id.bookmark_checkbox);
            productName = (TextView) view.findViewById(R.id.product_name);
            discountPercent = (TextView) view.findViewById(R.id.product_discount_percent);
            priceUnit = (TextView) view.findViewById(R.id.product_price_unit);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            merchantLayout = view.findViewById(R.id.product_merchant_layout);
            merchantImage = (ImageView) view.findViewById(R.id.merchant_image);
            merchantName = (TextView) view.findViewById(R.id.merchant_name);
        }

        /**
         * Passed to the like toggle on the next bind.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setOriginalProductId(String originalProductId) {
            this.originalProductId = originalProductId;
        }

        public void setGaProductType(int gaProductType) {
            this.gaProductType = gaProductType;
        }

        /**
         * Together with source, decides which analytics call a tap makes.
         */
        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    /**
     * Empty cell that pads the last row of the grid (item_fake).
     */
    public static class FakeProductHolder extends RecyclerView.ViewHolder {
        public FakeProductHolder(View view) {
            super(view);
        }
    }
}
