/*
 * Lists merchants as cards, each showing a thumbnail, title, description, optional background
 * image, like toggle and up to four product images. onBindViewHolder hands each merchant to the
 * static bindMerchant. bindMerchant sizes the product images from the screen width, clears
 * leftover images from a recycled holder before loading new ones with Glide, and opens
 * MerchantActivity on tap.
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
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Merchant;

import java.util.List;

/**
 * 검색 화면에서 인기 가게를 보여주기 위한 리스트 어댑터
 */
public class HotMerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder read it directly.
     */
    private List<Merchant> merchants;

    public HotMerchantAdapter(Activity activity, List<Merchant> merchants) {
        this.activity = activity;
        this.merchants = merchants;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_merchant, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final Merchant merchant = merchants.get(i);

        bindMerchant(this.activity, viewHolder, merchant);
    }

    /**
     * Static and public, so it can bind any holder of this ViewHolder type; the cast fails for
     * other holder types.
     */
    public static void bindMerchant(final Activity activity, RecyclerView.ViewHolder viewHolder, final Merchant merchant) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // Splits the width left after two sets of margin, padding and divider into four equal
        // squares, using integer division. With a 1080 px screen and dimensions of 16, 8 and 2 px:
        // (1080 - 26 * 2) / 4 = 1028 / 4 = 257 px.
        int imageSize = (DisplayHelper.screenWidth
                - (activity.getResources().getDimensionPixelSize(R.dimen.card_margin)
                + activity.getResources().getDimensionPixelSize(R.dimen.card_image_padding)
                + activity.getResources().getDimensionPixelSize(R.dimen.divider_thin)) * 2
        ) / 4;

        // Each product image gets a width and height both equal to imageSize, which makes it
        // square.
        holder.image1.getLayoutParams().width = imageSize;
        holder.image1.getLayoutParams().height = imageSize;
        holder.image2.getLayoutParams().width = imageSize;
        holder.image2.getLayoutParams().height = imageSize;
        holder.image3.getLayoutParams().width = imageSize;
        holder.image3.getLayoutParams().height = imageSize;
        holder.image4.getLayoutParams().width = imageSize;
        holder.image4.getLayoutParams().height = imageSize;

        holder.merchantTitle.setText(merchant.getTitle());
        holder.merchantDescription.setText(merchant.getMerchantDescription());

        // A merchant without an image URL gets the empty_merchant drawable. Otherwise it gets a
        // URL sized to thumb_size, built with the r100 suffix, png format and the merchant's
        // imageVersion.
        if (TextUtils.isEmpty(merchant.imageUrl)) {
            Glide.with(activity).load(R.drawable.empty_merchant).into(holder.merchantThumb);
        } else {
            int thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
            String thumbUrl = ImageUrlBuilder.buildSizedUrlWithSuffix(merchant.imageUrl, thumbSize, "r100", "png", merchant.imageVersion);
            Glide.with(activity).load(thumbUrl).into(holder.merchantThumb);
        }

        // A recycled holder may still show, or be loading, the previous merchant's products;
        // clearing the requests and drawables first keeps slots this merchant doesn't fill blank.
        Glide.clear(holder.image1);
        Glide.clear(holder.image2);
        Glide.clear(holder.image3);
        Glide.clear(holder.image4);
        holder.image1.setImageDrawable(null);
        holder.image2.setImageDrawable(null);
        holder.image3.setImageDrawable(null);
        holder.image4.setImageDrawable(null);

        // A null or empty product list hides the whole strip.
        if (merchant.merchantProducts == null || merchant.merchantProducts.size() == 0) {
            holder.productsLayout.setVisibility(View.GONE);
        } else {
            holder.productsLayout.setVisibility(View.VISIBLE);

            // Slots fill from image4 down to image1, each only when enough products exist. With 2
            // products, image1 and image2 load, and image3 and image4 stay blank from the clearing
            // above.
            if (merchant.merchantProducts.size() >= 4) {
                String imgPath = ImageUrlBuilder.buildImageUrlWithType(merchant.merchantProducts.get(3).productMainImage, imageSize, "crop_top");
                Glide.with(activity).load(imgPath).into(holder.image4);
            }

            if (merchant.merchantProducts.size() >= 3) {
                String imgPath = ImageUrlBuilder.buildImageUrlWithType(merchant.merchantProducts.get(2).productMainImage, imageSize, "crop_top");
                Glide.with(activity).load(imgPath).into(holder.image3);
            }

            if (merchant.merchantProducts.size() >= 2) {
                String imgPath = ImageUrlBuilder.buildImageUrlWithType(merchant.merchantProducts.get(1).productMainImage, imageSize, "crop_top");
                Glide.with(activity).load(imgPath).into(holder.image2);
            }

            if (merchant.merchantProducts.size() >= 1) {
                String imgPath = ImageUrlBuilder.buildImageUrlWithType(merchant.merchantProducts.get(0).productMainImage, imageSize, "crop_top");
                Glide.with(activity).load(imgPath).into(holder.image1);
            }
        }

        // Without a background, merchantImage is cleared.
        if (merchant.merchantBg != null) {
            String imgPath = ImageUrlBuilder.buildOriginalImageUrl(merchant.merchantBg);
            Glide.with(activity).load(imgPath).into(holder.merchantImage);
        } else {
            Glide.clear(holder.merchantImage);
            holder.merchantImage.setImageDrawable(null);
        }

        // Binding the like checkbox to this merchant is left to StyleUiHelper.
        StyleUiHelper.bindMerchantLikeToggle(activity, merchant, holder.merchantLike);

        // Each bind sets a fresh listener that captures this merchant, so a recycled card opens
        // the merchant it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEventWithLabel(activity, "검색 결과", "추천 매장", merchant.merchantId);

                // The merchant is passed both whole and by id, under the merchant and merchant_id
                // extras.
                Intent intent = new Intent(activity, MerchantActivity.class);
                intent.putExtra("merchant", merchant);
                intent.putExtra("merchant_id", merchant.merchantId);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    /**
     * Fields are filled by ButterKnife.inject in the constructor, and all of them are required
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.merchant_thumb) ImageView merchantThumb;
        @InjectView(R.id.merchant_image) ImageView merchantImage;
        @InjectView(R.id.merchant_title) TextView merchantTitle;
        @InjectView(R.id.merchant_description) TextView merchantDescription;
        @InjectView(R.id.merchant_like) CheckBox merchantLike;

        @InjectView(R.id.products_layout) LinearLayout productsLayout;
        @InjectView(R.id.image4) ImageView image4;
        @InjectView(R.id.image3) ImageView image3;
        @InjectView(R.id.image2) ImageView image2;
        @InjectView(R.id.image1) ImageView image1;

        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
