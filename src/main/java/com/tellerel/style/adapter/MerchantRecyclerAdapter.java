/*
 * Feeds a RecyclerView with one card per merchant, showing a thumbnail, background image, title,
 * description, like toggle and a row of up to four product images. onCreateViewHolder inflates the
 * card and lets the injected holder collect its views, and onBindViewHolder hands every bind to
 * bindView. bindView sizes the product squares from the screen width, loads images with Glide, and
 * sets a click that logs an analytics event and opens the merchant screen. The merchant list is
 * shared by reference, and setMerchants only swaps that reference without calling any notify
 * method, so the caller decides when the list redraws.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Merchant;

import java.util.List;

public class MerchantRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Read on every count and bind; a null list makes getItemCount throw.
     */
    private List<Merchant> merchants;


    public MerchantRecyclerAdapter(Activity activity, List<Merchant> merchants) {
        this.activity = activity;
        this.merchants = merchants;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params suited to the
        // RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindView(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    public void setMerchants(List<Merchant> merchants) {
        this.merchants = merchants;
    }

    /**
     * Its fields stay null until ButterKnife.inject runs in the constructor, so every bind relies
     * on the constructor having finished.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.merchant_thumb)
        ImageView merchantThumb;
        @InjectView(R.id.merchant_image)
        ImageView merchantImage;
        @InjectView(R.id.merchant_title)
        TextView merchantTitle;
        @InjectView(R.id.merchant_description)
        TextView merchantDescription;
        @InjectView(R.id.merchant_like)
        CheckBox merchantLike;
        @InjectView(R.id.products_layout)
        LinearLayout productsLayout;
        @InjectView(R.id.image1)
        ImageView image1;
        @InjectView(R.id.image2)
        ImageView image2;
        @InjectView(R.id.image3)
        ImageView image3;
        @InjectView(R.id.image4)
        ImageView image4;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    private void bindView(RecyclerView.ViewHolder itemView, int position) {
        ViewHolder holder = (ViewHolder) itemView;
        final Merchant merchant = merchants.get(position);

        // The product row width is the screen width less both sides' card margin, image padding
        // and thin divider. Example in pixels: screen 1080, margin 16, padding 8, divider 1 gives
        // 1080 - 25 * 2 = 1030.
        int dimmen = DisplayHelper.screenWidth - (activity.getResources().getDimensionPixelSize(R.dimen.card_margin) + activity.getResources().getDimensionPixelSize(R.dimen.card_image_padding) + activity.getResources().getDimensionPixelSize(R.dimen.divider_thin)) * 2;
        // Integer division drops the remainder, so 1030 / 4 gives tiles of 257 px with 2 px left
        // unused.
        int dimmen_item = (dimmen) / 4;
        // Width and height are set to the same value so each of the four product images is a
        // square tile of equal size.
        holder.image1.getLayoutParams().width = dimmen_item;
        holder.image1.getLayoutParams().height = dimmen_item;

        holder.image2.getLayoutParams().width = dimmen_item;
        holder.image2.getLayoutParams().height = dimmen_item;

        holder.image3.getLayoutParams().width = dimmen_item;
        holder.image3.getLayoutParams().height = dimmen_item;

        holder.image4.getLayoutParams().width = dimmen_item;
        holder.image4.getLayoutParams().height = dimmen_item;


        holder.merchantTitle.setText(merchant.getTitle());
        holder.merchantDescription.setText(merchant.getMerchantDescription());

        // TextUtils.isEmpty counts both null and "" as empty, so either one shows the bundled
        // placeholder instead of a network image.
        if (TextUtils.isEmpty(merchant.imageUrl)) {
            Glide.with(activity)
                    .load(R.drawable.empty_merchant)
                    .into(holder.merchantThumb);
        } else {


            // The thumb_size dimension in pixels, together with the fixed "r100" and "png"
            // arguments and the merchant's image version, goes into the sized thumbnail URL.
            int dimention = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
            String url = ImageUrlBuilder.buildSizedUrlWithSuffix(merchant.imageUrl, dimention, "r100", "png", merchant.imageVersion);

            Glide.with(activity)
                    .load(url)
                    .into(holder.merchantThumb);
        }


        // Holders are recycled, so each tile is cleared first. Otherwise a card reused from a
        // merchant with four products would keep the old images in the slots this merchant leaves
        // empty, and a pending Glide load could finish into the wrong card.
        Glide.clear(holder.image1);
        Glide.clear(holder.image2);
        Glide.clear(holder.image3);
        Glide.clear(holder.image4);
        holder.image1.setImageDrawable(null);
        holder.image2.setImageDrawable(null);
        holder.image3.setImageDrawable(null);
        holder.image4.setImageDrawable(null);

        int image_dimention = ImageUrlBuilder.thumbProductImageWidth;
        if (merchant.merchantProducts != null &&
                merchant.merchantProducts.size() != 0) {
            holder.productsLayout.setVisibility(View.VISIBLE);
            // The checks add up rather than exclude each other. With three products, image3,
            // image2 and image1 load and image4 stays blank from the clearing above. Only the
            // first four products are ever shown.
            if (merchant.merchantProducts.size() >= 4) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(merchant.merchantProducts.get(3).productMainImage, image_dimention, image_dimention, "crop_top");
                Glide.with(activity)
                        .load(url)
                        .into(holder.image4);
            }
            if (merchant.merchantProducts.size() >= 3) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(merchant.merchantProducts.get(2).productMainImage, image_dimention, image_dimention, "crop_top");
                Glide.with(activity)
                        .load(url)
                        .into(holder.image3);
            }
            if (merchant.merchantProducts.size() >= 2) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(merchant.merchantProducts.get(1).productMainImage, image_dimention, image_dimention, "crop_top");
                Glide.with(activity)
                        .load(url)
                        .into(holder.image2);
            }
            if (merchant.merchantProducts.size() >= 1) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(merchant.merchantProducts.get(0).productMainImage, image_dimention, image_dimention, "crop_top");
                Glide.with(activity)
                        .load(url)
                        .into(holder.image1);
            }
        } else {
            // A null or empty product list hides the whole row instead of showing four blank
            // tiles.
            holder.productsLayout.setVisibility(View.GONE);
        }



        if (merchant.merchantBg != null) {
            String url = ImageUrlBuilder.buildOriginalImageUrl(merchant.merchantBg);
            Glide.with(activity)
                    .load(url)
                    .into(holder.merchantImage);
        } else {
            // As with the tiles, a recycled card would otherwise keep the previous merchant's
            // background.
            Glide.clear(holder.merchantImage);
            holder.merchantImage.setImageDrawable(null);
        }


        // The like checkbox's state and behaviour are left to the helper for this merchant.
        StyleUiHelper.bindMerchantLikeToggle(activity, merchant, holder.merchantLike);

        // A new listener replaces the previous one on each bind, and it captures this bind's final
        // merchant, so taps always open the merchant the card currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged labels depend on whether the current screen is the search screen.
                if (activity.getClass().getSimpleName().toString().equals(SearchActivity.class.getSimpleName().toString())){
                    AnalyticsTracker.trackEventWithLabel(activity, "검색 결과", "매장 선택",merchant.merchantId);
                }else{
                    AnalyticsTracker.trackEventWithLabel(activity, "매장 리스트", "프로필 썸네일",merchant.merchantId);
                }
                // The target screen gets both the Merchant object and its id as separate extras;
                // putExtra accepts the Merchant only because its type is Serializable or
                // Parcelable.
                Intent intent = new Intent(activity, MerchantActivity.class);
                intent.putExtra("merchant", merchant);
                intent.putExtra("merchant_id", merchant.merchantId);
                activity.startActivity(intent);
            }
        });
    }
}
