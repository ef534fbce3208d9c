/*
 * Shows products as a grid in a RecyclerView, with an optional header that is either a merchant
 * profile or a catalog header taken from ThemeListAdapter. Callers configure it through Builder,
 * whose settings the private constructor copies. setMerchant or setCatalogs supply the header
 * data, and each header kind binds only when its data is non-null. The base
 * HeaderFooterRecyclerAdapter calls the create and bind hooks here, and product rows are filled by
 * bindProductItem, which sets each view state it controls on every call because holders are
 * recycled. The coupon handlers in the merchant header clear the merchant's coupon list and ask
 * for item 0 to be rebound, so the coupon banner hides.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.dialog.CouponDialog;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Catalogs;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter for presenting a list of products as a recycler view
 * Also deals with other elements that can be included in a recycler view such as headers, footers, etc
 */
public class ProductRecyclerAdapter extends HeaderFooterRecyclerAdapter {
    private static final String logTag = ProductRecyclerAdapter.class.getSimpleName();

    /**
     * Builder uses the builder pattern to allow the client to easily specify optional attributes when creating an instance of ProductRecyclerAdapter
     */
    public static class Builder {

        private Activity activity;
        private List<Product> products;
        /**
         * Stays 0 unless setHeaderWithType is called. The values 0 and 1 choose the header kind in
         * createHeaderViewHolder and bindHeaderViewHolder.
         */
        private int listType;//TODO good to use enum instead of just int
        private boolean showHeader;
        private boolean showBookmarks;
        private boolean showMerchant;
        /**
         * Later passed as the type argument of bindProductItem, so it decides which analytics call
         * a product or merchant tap makes.
         */
        private int spanCount;

        /**
         * Initializes the values that must always exist in the adapter
         */
        public Builder(Activity activity, List<Product> products, int spanCount) {
            this.activity = activity;
            this.products = products;

            // All three flags start false, so a plain build gives a grid with no header, no
            // bookmark toggles and no merchant rows.
            showHeader = false;
            showBookmarks = false;
            showMerchant = false;
            this.spanCount = spanCount;
        }

        /**
         * Tells the adapter if a header should be added to the list
         */
        public Builder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        /**
         * Tells the adapter if a header should be added to the list, and which kind of header
         */
        public Builder setHeaderWithType(boolean showHeader, int listType) {
            // Unlike setShowHeader, this also sets listType. A later setShowHeader call changes
            // only the flag and keeps the listType set here.
            this.showHeader = showHeader;
            this.listType = listType;
            return this;
        }

        /**
         * Tells the adapter if a list item should display the product's bookmark state
         */
        public Builder setShowBookmarks(boolean showBookmarks) {
            this.showBookmarks = showBookmarks;
            return this;
        }

        /**
         * Tells the adapter if a list item should display the product's merchant
         */
        public Builder setShowMerchant(boolean showMerchant) {
            this.showMerchant = showMerchant;
            return this;
        }

        public ProductRecyclerAdapter build() {
            return new ProductRecyclerAdapter(this);
        }
    }

    /**
     * Only the list reference is swapped and no notify call is made here, so existing rows change
     * only when the RecyclerView is next told to refresh.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    private int listType;
    private Activity activity;
    private List<Product> products;
    private boolean showHeader;
    private boolean showBookmarks;
    private boolean showMerchant;
    private int spanCount;
    /**
     * Header data for listType 0. It is null until setMerchant is called, and bindHeaderViewHolder
     * skips the merchant binding while it is null. The coupon handlers clear its displayCoupons
     * list in place.
     */
    private Merchant merchant;
    private Catalogs catalogs;
    /**
     * Set only by createHeaderViewHolder2, so it stays null when the header is a catalog header.
     */
    private View headerView;
    /**
     * One preloader per adapter. bindBasicViewHolder hands it the whole product list on every
     * bind.
     */
    private ImagePreloader imageLoader;
    /**
     * These three are static, so each new adapter's constructor overwrites the values that every
     * instance reads in bindProductItem.
     */
    private static int gridMargin;
    private static int lightBlackColor;
    private static int roseColor;

    /**
     * Initializes values from the builder class and also reads certain resources.
     */
    private ProductRecyclerAdapter(Builder builder) {
        this.activity = builder.activity;
        this.products = builder.products;
        this.spanCount = builder.spanCount;

        this.showHeader = builder.showHeader;
        this.showBookmarks = builder.showBookmarks;
        this.showMerchant = builder.showMerchant;

        this.listType = builder.listType;

        // The dimension and colours are read through the builder's activity, so that activity must
        // be non-null.
        gridMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.product_grid_view_container_margin);
        lightBlackColor = ContextCompat.getColor(activity, R.color.light_black);
        roseColor = ContextCompat.getColor(activity, R.color.rose);
        imageLoader = new ImagePreloader();
    }

    /**
     * A type of 1 sends the tap to trackListEvent, and any other value to trackEventWithLabel. The
     * merchant goes into the intent twice, once whole and once as its id alone.
     */
    private static View.OnClickListener createMerchantClickListener(
            final Activity activity, final Merchant merchant, final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    AnalyticsTracker.trackListEvent(activity, "프로필 썸네일", merchant.merchantId);
                } else {
                    AnalyticsTracker.trackEventWithLabel(activity, "상품 리스트", "프로필 썸네일", merchant.merchantId);
                }
                Intent intent = new Intent(activity, MerchantActivity.class);
                intent.putExtra("merchant", merchant);
                intent.putExtra("merchant_id", merchant.merchantId);
                activity.startActivity(intent);
            }
        };
    }

    /**
     * Fills one product card. The holder must be a ProductViewHolder. Each branch sets the
     * visibility of every overlay, badge and row it controls, because a recycled holder still
     * shows the previous product's state. A branch that skipped one of these settings would carry
     * a badge or overlay over to another row.
     */
    private void bindProductItem(final Activity activity, RecyclerView.ViewHolder holder,
                                 final Product product, final int type,
                                 final boolean showBookmark, final boolean showMerchant, final boolean isFullImage){
        final ProductViewHolder productHolder = (ProductViewHolder) holder;

        // bindBasicViewHolder passes false, so the rows this adapter shows take the else branch.
        if (isFullImage) {
            productHolder.imageContainer.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the card's layout space reserved while the full image is shown in
            // its place.
            productHolder.contentContainer.setVisibility(View.INVISIBLE);

            // With a 1080-pixel-wide screen, cropW is 540 and cropH is (int)(540 × 1.3594772) =
            // 734, because the cast drops the fraction.
            int cropW = DisplayHelper.screenWidth / 2;
            int cropH = (int) (cropW * 1.3594772f);
            productHolder.fullImage.getLayoutParams().width = cropW;
            productHolder.fullImage.getLayoutParams().height = cropH;

            if (product.productMainImage != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight, "crop_top");
                Glide.with(activity).load(url).into(productHolder.fullImage);
            }
        } else {
            productHolder.imageContainer.setVisibility(View.GONE);
            productHolder.contentContainer.setVisibility(View.VISIBLE);

            //set image layout size
            int width = DisplayHelper.screenWidth / 2 - (gridMargin * 2);
            // Two grid margins come off half the screen. For example, a 1080-pixel-wide screen and
            // a gridMargin of 16 give a width of 508 and a height of (int)(508 × 1.3594772) = 690.
            int height = (int) (width * 1.3594772f);
            productHolder.imageLayout.getLayoutParams().width = width;
            productHolder.imageLayout.getLayoutParams().height = height;

            //set product image
            if (product.productMainImage != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
                String url = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight, "crop_top");
                ImagePreloader.createRequest(activity).load(url).into(productHolder.productImage);
            } else {
                // Clearing the drawable stops a recycled card from keeping the last product's
                // picture when this product has no image URL.
                productHolder.productImage.setImageDrawable(null);
            }

            productHolder.productName.setText(product.productName);

            // Sale state picks the price colour, rose for a sale and light black otherwise. The
            // percent text is written in both branches but shown only for a sale.
            if (product.isSale()) {
                productHolder.discountPercent.setVisibility(View.VISIBLE);
                // A discount of 30 renders as "30%", where %% produces the literal percent sign.
                productHolder.discountPercent.setText(String.format("%d%%", product.getDiscountPercent()));
                productHolder.priceUnit.setTextColor(roseColor);
                productHolder.productPrice.setTextColor(roseColor);
            } else {
                productHolder.discountPercent.setVisibility(View.GONE);
                productHolder.discountPercent.setText(String.format("%d%%", product.getDiscountPercent()));
                productHolder.priceUnit.setTextColor(lightBlackColor);
                productHolder.productPrice.setTextColor(lightBlackColor);
            }
            CurrencyFormatter.setPlainAmount(productHolder.productPrice, product.getRealPrice());

            //set merchant
            if (showMerchant && product.merchant != null) {
                // The merchant row shows only when the builder enabled it and the product has a
                // merchant. The logo is cleared before loading so a recycled row does not show
                // another merchant's logo while the load runs, and it stays blank when the
                // merchant has no image URL.
                productHolder.merchantLayout.setVisibility(View.VISIBLE);
                productHolder.merchantName.setText(product.merchant.getTitle());
                productHolder.merchantImage.setImageDrawable(null);
                if (!TextUtils.isEmpty(product.merchant.imageUrl)) {
                    int mechantThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.product_grid_merchant_image_width);
                    String merchantUrl = ImageUrlBuilder.buildSizedUrlWithVersion(product.merchant.imageUrl, mechantThumbSize, "png", product.merchant.imageVersion);
                    Glide.with(activity).load(merchantUrl).into(productHolder.merchantImage);
                }
                // type is passed through, so createMerchantClickListener's rule for type 1 chooses
                // the analytics call here as well.
                productHolder.merchantLayout.setOnClickListener(createMerchantClickListener(activity, product.merchant, type));
            } else {
                productHolder.merchantLayout.setVisibility(View.GONE);
            }

            //product status
            if (!product.isValid()) {
                // An invalid product gets the season-off overlay and no sold-out overlay, even
                // when its status is SOLDOUT, so the validity check takes precedence.
                productHolder.seasonOff.setVisibility(View.VISIBLE);
                productHolder.soldOut.setVisibility(View.GONE);
            } else if ("SOLDOUT".equals(product.salesStatus)) {
                productHolder.seasonOff.setVisibility(View.GONE);
                productHolder.soldOut.setVisibility(View.VISIBLE);
                // The fade-in replays every time a sold-out card is bound, including each rebind
                // of a recycled holder.
                productHolder.soldOut.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
            } else {
                productHolder.seasonOff.setVisibility(View.GONE);
                productHolder.soldOut.setVisibility(View.GONE);
            }

            //shipping
            productHolder.freeDelivery.setVisibility(View.GONE);

            //badge
            if (product.badge == null || "SOLDOUT".equals(product.salesStatus)) {
                // A sold-out product hides all three badges whatever its badge value is. A null
                // badge does the same, and so does an unrecognised one in the last branch.
                productHolder.badgePrime.setVisibility(View.GONE);
                productHolder.badgeLimited.setVisibility(View.GONE);
                productHolder.badgeDiscount.setVisibility(View.GONE);
            } else if ("PRIME".equals(product.badge)) {
                productHolder.badgePrime.setVisibility(View.VISIBLE);
                productHolder.badgeLimited.setVisibility(View.GONE);
                productHolder.badgeDiscount.setVisibility(View.GONE);
            } else if ("LIMITED_SPECIAL_PRICE".equals(product.badge)) {
                productHolder.badgePrime.setVisibility(View.GONE);
                productHolder.badgeLimited.setVisibility(View.VISIBLE);
                productHolder.badgeDiscount.setVisibility(View.GONE);
            } else if ("PROMOTION".equals(product.badge)) {
                productHolder.badgeLimited.setVisibility(View.GONE);
                productHolder.badgePrime.setVisibility(View.GONE);
                // Only the promotion badge carries text, which is the same percent string as the
                // sale label.
                productHolder.badgeDiscount.setText(String.format("%d%%", product.getDiscountPercent()));
                productHolder.badgeDiscount.setVisibility(View.VISIBLE);
            } else {
                productHolder.badgePrime.setVisibility(View.GONE);
                productHolder.badgeLimited.setVisibility(View.GONE);
                productHolder.badgeDiscount.setVisibility(View.GONE);
            }

            //bookmark
            if (showBookmark) {
                // type is also handed to the like-toggle binding, next to the product and its
                // checkbox.
                productHolder.bookmark.setVisibility(View.VISIBLE);
                StyleUiHelper.bindProductLikeToggle(activity, product, productHolder.bookmark, type);
            } else {
                productHolder.bookmark.setVisibility(View.GONE);
            }

            //on click
            productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values 1, 6 and 11 each pick their own analytics call, and any other
                    // value falls through to the product-list event. Because bindBasicViewHolder
                    // passes spanCount as type, the grid's span count decides which call fires.
                    if (type == 1) {
                        AnalyticsTracker.trackListEvent(activity, "상품 선택", product.productId);
                    } else if (type == 6) {
                        AnalyticsTracker.trackEventWithLabel(activity, "테마 상세", "상품 선택", product.productId);
                    } else if (type == 11) {
                        AnalyticsTracker.trackEventWithLabel(activity, "검색 결과", "상품 선택", product.productId);
                    } else {
                        AnalyticsTracker.trackEventWithLabel(activity, "상품 리스트", "상품 선택", product.productId);
                    }
                    StyleUiHelper.openProduct(activity, product, productHolder.productImage, product.productMainImage);
                }
            });
        }
    }

    /**
     * Checks if a header exists on the list
     * @return true if a header exists, false if otherwise
     */
    @Override
    protected boolean hasHeader() {
        return showHeader;
    }

    /**
     * Creates a view holder that will contain the view for the header item
     */
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // listType 1 takes its holder from ThemeListAdapter. Both 0 and any other value inflate
        // the merchant header.
        if (listType == 0) {
            return createHeaderViewHolder2(parent, viewType);
        }
        else if (listType == 1) {
            return ThemeListAdapter.createHeaderViewHolder(parent, viewType);
        }
        else {
            return createHeaderViewHolder2(parent, viewType);
        }
    }
    /**
     * Inflates the merchant header with its coupon panel hidden and keeps the view for
     * getHeaderView. Only bindHeaderViewHolder shows the panel again, and only when a first coupon
     * exists.
     */
    private RecyclerView.ViewHolder createHeaderViewHolder2(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_header, parent, false);
        itemView.findViewById(R.id.banner_coupon_pnl).setVisibility(View.GONE);

        this.headerView = itemView;

        return new MerchantHeaderViewHolder(itemView);
    }

    /**
     * Returns the most recently inflated merchant header. It is null before one is created, and
     * also when the header is a catalog header.
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Assigns values to the header view
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder casts rely on createHeaderViewHolder having used the same listType. For a
        // listType other than 0 or 1, a merchant header is created but this method leaves it as
        // inflated.
        if (listType == 0) {
            MerchantHeaderViewHolder holder = (MerchantHeaderViewHolder) viewHolder;

            if (merchant != null) {
                int merchantThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.merchant_logo);
                // The logo URL is built for the merchant_logo pixel size as a png and includes the
                // merchant's image version.
                String merchantUrl = ImageUrlBuilder.buildSizedUrlWithVersion(merchant.imageUrl, merchantThumbSize, "png", merchant.imageVersion);
                Glide.with(activity).load(merchantUrl).into(holder.image);

                // Passing the current typeface keeps its font family while bold is applied.
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
                holder.title.setText(merchant.getTitle());
                holder.desc.setText(merchant.getMerchantDescription());

                holder.callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEventWithLabel(activity, "샵 프로필", "전화하기 버튼", merchant.getContact());
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call. When no app handles it, startActivity
                        // throws ActivityNotFoundException, which is caught below and shown as a
                        // toast.
                        intent.setData(Uri.parse("tel:" + merchant.getContact()));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                holder.storeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEventWithLabel(activity, "샵 프로필", "매장정보 버튼", merchant.merchantId);
                        Intent intent = new Intent(activity, CnMerchantInfoActivity.class);
                        intent.putExtra("merchant", merchant);
                        activity.startActivity(intent);
                    }
                });

                StyleUiHelper.bindMerchantLikeToggle(activity, merchant, holder.bookmark);

                // Bind coupon PNL
                holder.itemView.findViewById(R.id.banner_coupon_pnl).setVisibility(View.GONE);
                // The panel is hidden first, so a rebind after the coupons are cleared hides it.
                // Only the first coupon is shown, and a null first entry keeps the panel hidden.
                if (merchant.displayCoupons != null && !merchant.displayCoupons.isEmpty()) {
                    Coupon coupon = merchant.displayCoupons.get(0);
                    if (coupon != null) {
                        holder.itemView.findViewById(R.id.banner_coupon_pnl).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemView.findViewById(R.id.banner_coupon_txv_name)).setText(coupon.couponName);
                    }
                }
            }

        } else if (listType == 1) {
            // The catalog header is bound only after setCatalogs has supplied data, so until then
            // it keeps its inflated state.
            if (catalogs != null)
                ThemeListAdapter.bindCatalogHeader((ThemeListAdapter.CatalogHeaderViewHolder) viewHolder, activity, catalogs);

        }
    }

    /**
     * Header view elements
     */
    protected class MerchantHeaderViewHolder extends RecyclerView.ViewHolder{

        /**
         * The fields must not be private, because the injector in this package assigns them
         * directly during ButterKnife.inject in the constructor.
         */
        @InjectView(R.id.merchant_logo)
        ImageView image;
        @InjectView(R.id.merchant_title)
        TextView title;
        @InjectView(R.id.merchant_desc)
        TextView desc;
        @InjectView(R.id.call_layout)
        View callLayout;
        @InjectView(R.id.store_layout)
        View storeLayout;

        @InjectView(R.id.follow)
        ToggleButton bookmark;
        @InjectView(R.id.follow_layout)
        ViewGroup bookmarkLayout;

        /**
         * The holder is an inner class, so its click methods read the adapter's merchant and
         * activity at click time, including a merchant set after the header was bound.
         */
        MerchantHeaderViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

        @OnClick(R.id.banner_coupon_body)
        void onClickCouponBanner(View v) {
            // Opens the dialog for the first coupon. When it reports a download, the list is
            // cleared and item 0 is rebound, and because the list is now empty,
            // bindHeaderViewHolder hides the banner. activity must be a BaseActivity, or the cast
            // throws.
            if (merchant != null && merchant.displayCoupons != null && !merchant.displayCoupons.isEmpty()) {
                CouponDialog couponDialog = new CouponDialog((BaseActivity) activity, new CouponDialog.CouponListener() {
                    @Override
                    public void onCouponSelected(Coupon coupon) {}
                    @Override
                    public void onCouponDownloaded(String couponId) {
                        merchant.displayCoupons.clear();
                        notifyItemChanged(0);
                    }
                });
                couponDialog.showCouponDialog(merchant.displayCoupons.get(0), 1);
            }
        }

        @OnClick(R.id.banner_coupon_btn_down)
        void onClickCouponDown(View v) {
            if (merchant != null && merchant.displayCoupons != null && !merchant.displayCoupons.isEmpty()) {
                // The coupon id is read as an argument before the clear below runs, so clearing
                // the list right after does not lose it. The list is cleared and item 0 is rebound
                // at once, without waiting for the listener, whose callbacks are empty here.
                CouponDialog.registerCoupon((BaseActivity) activity, new CouponDialog.CouponListener() {
                    @Override
                    public void onCouponSelected(Coupon coupon) {}
                    @Override
                    public void onCouponDownloaded(String couponId) {
                    }
                }, merchant.displayCoupons.get(0).couponId);
                merchant.displayCoupons.clear();
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Checks if a footer exists on the list
     */
    @Override
    protected boolean hasFooter() {
        return false;
    }

    /**
     * Creates a view holder that will contain the view for the footer item
     */
    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Assigns values to the footer view
     */
    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Creates a view holder that will contain the view for the item
     */
    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        // Every product row uses item_product_grid, since getBasicItemType returns 1 for every
        // position.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_grid, parent, false);
        return new ProductViewHolder(itemView);
    }

    /**
     * Assigns values to the item
     */
    @Override
    public void bindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes products directly, and spanCount is passed as bindProductItem's type.
        bindProductItem(activity, viewHolder, products.get(position), spanCount, showBookmarks, showMerchant, false);

        // Pre-load products' images
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // The preloader receives the full list, this position and the list image size. Which
        // images it actually fetches is decided inside ImagePreloader.
        imageLoader.preloadProductImages(activity, products, position, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight);
    }

    /**
     * Returns the number of items in the products list
     */
    @Override
    public int getBasicItemCount() {
        // A null products list would throw here, and neither Builder nor setProducts checks for
        // null.
        return products.size();
    }

    /**
     * Returns the type attribute of the the item
     */
    @Override
    public int getBasicItemType(int position) {
        return 1;
    }

    /**
     * Holds the views of an item
     */
    protected static class ProductViewHolder extends RecyclerView.ViewHolder {

        /**
         * Static holder that keeps only view references. bindProductItem fills every one of them
         * on each bind.
         */
        @InjectView(R.id.image_container) View imageContainer;
        @InjectView(R.id.full_image) ImageView fullImage;
        @InjectView(R.id.container) View contentContainer;

        @InjectView(R.id.image_layout) RelativeLayout imageLayout;
        @InjectView(R.id.product_image) ImageView productImage;
        @InjectView(R.id.soldout_layout) View soldOut;
        @InjectView(R.id.season_off_layout) View seasonOff;
        @InjectView(R.id.bookmark_checkbox) CheckBox bookmark;
        @InjectView(R.id.product_name) TextView productName;
        @InjectView(R.id.product_discount_percent) TextView discountPercent;
        @InjectView(R.id.product_price_unit) TextView priceUnit;
        @InjectView(R.id.product_price) TextView productPrice;
        @InjectView(R.id.product_merchant_layout) View merchantLayout;
        @InjectView(R.id.merchant_image) CircleImageView merchantImage;
        @InjectView(R.id.merchant_name) TextView merchantName;
        @InjectView(R.id.product_txv_free_delivery) View freeDelivery;
        @InjectView(R.id.product_badge_discount) TextView badgeDiscount;
        @InjectView(R.id.product_badge_limited) View badgeLimited;
        @InjectView(R.id.product_badge_prime) View badgePrime;

        ProductViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * No rebind is requested here, so the header shows the new merchant the next time it is bound.
     */
    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }
    public void setCatalogs(Catalogs catalogs) {
        this.catalogs = catalogs;
    }

    /**
     * Looks up the follow toggle through the activity's whole view tree rather than the header
     * holder, so it gets the first view with that id in the tree. It does nothing when no such
     * view is attached.
     */
    public void updateFollowButton() {
        ToggleButton likeBtn = (ToggleButton) activity.findViewById(R.id.follow);
        if (likeBtn != null) {
            StyleUiHelper.bindMerchantLikeToggle(activity, merchant, likeBtn);
        }
    }
}
