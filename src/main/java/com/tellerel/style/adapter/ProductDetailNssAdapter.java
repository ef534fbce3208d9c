/*
 * Drives a product detail list of exactly three rows, whose view types are their layout ids, taken
 * from LAYOUTS in row order. The image row is a wrapping ViewPager. The adapter keeps a reference
 * to that row so scroll and layout callbacks can work out how far it has scrolled out
 * (pageOffset). applyPageTransform then moves, fades and shrinks the pager toward static targets
 * shared by all instances. The band and tab rows share InfoHolder, which tells them apart by
 * whether product_name exists in the row. setProduct only recomputes imageCount, while refresh
 * resets the scroll effect and rebinds.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.ProductInfoNoticeActivity;
import com.tellerel.style.activity.sub.ProductRefundPolicyActivity;
import com.tellerel.style.activity.sub.ProductSupportActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.MerchantIntents;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.StyleImage;
import com.tellerel.style.view.IndicatorLayout;

import java.util.List;

/**
 * 상품 상세 : row 0 is the image pager (item_detail_product_image), row 1 the product and merchant
 * band (item_detail_info_nss), row 2 the tabs with the product and Q&A parts (item_detail_tab_nss):
 * DetailNssActivity measures the band and the tabs as places in the list. The image pager repeats
 * its first and last image at the ends so that it can wrap around.
 */
public class ProductDetailNssAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The index in this array is the row position and the value is the view type, so reordering it
     * reorders the screen and changes what getPositionOfLayout returns.
     */
    private static final int[] LAYOUTS = {R.layout.item_detail_product_image, R.layout.item_detail_info_nss, R.layout.item_detail_tab_nss};

    /** 스크롤 시 이미지 이동/투명도/크기 목표값 */
    private static float transTo = 0.5f;
    private static float alphaTo = 1.0f;
    private static float scaleTo = 1.0f;
    /** 이미지 확대 보기 여부 */
    private static boolean detailImageZoom = true;

    private final Activity activity;
    private Product product;
    private RecyclerView recyclerView;
    private View imageRow;

    /** 메인 이미지 + 상품 이미지 수 */
    public int imageCount;
    /** 목록이 스크롤된 거리(px) */
    public int pageOffset;

    /**
     * The targets are static, so a change here applies to every detail adapter from its next
     * transform on.
     */
    public static void setPageTransform(float trans, float alpha, float scale) {
        transTo = trans;
        alphaTo = alpha;
        scaleTo = scale;
    }

    public static void setDetailImageZoom(boolean zoom) {
        detailImageZoom = zoom;
    }

    /**
     * Gives the row index for a layout id, or -1 when the id is not one of the rows; for example,
     * item_detail_tab_nss gives 2.
     */
    public static int getPositionOfLayout(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) return i;
        }
        return -1;
    }

    public ProductDetailNssAdapter(Activity activity, Product product) {
        this.activity = activity;
        setProduct(product);
    }

    public void setProduct(Product product) {
        this.product = product;
        // Counts the detail images plus one for a main image, so 3 detail images and a main image
        // give 4. productImages must be non-null. Nothing is notified here, so the caller follows
        // with refresh or another notify.
        imageCount = product.productImages.size() + (product.productMainImage != null ? 1 : 0);
    }

    /**
     * Starts again from the top: the scroll effect is reset and both rows are bound anew.
     */
    public void refresh() {
        // pageOffset is zeroed first so the pager is drawn unmoved before the rows are rebound.
        pageOffset = 0;
        applyPageTransform();
        notifyDataSetChanged();
    }

    public boolean isAtTop() {
        // Also reports being at the top while no RecyclerView is attached.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView rv) {
        recyclerView = rv;
        final RecyclerView.OnScrollListener follow = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // a layout (a tab that shortens the list) moves the rows without a delta: the image row's place counts then
                pageOffset = imageRow != null && imageRow.getParent() == rv ? -imageRow.getTop() : Math.max(0, pageOffset + dy);
                applyPageTransform();
            }
        };
        rv.addOnScrollListener(follow);
        // RecyclerView reports no scroll after a layout that keeps the same first and last rows shown
        rv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Replays the scroll callback with a zero delta, so pageOffset and the pager
                // follow the image row after such a layout.
                follow.onScrolled(rv, 0, 0);
            }
        });
    }

    /**
     * The image pager moves by transTo of the scrolled distance and fades/shrinks towards
     * alphaTo/scaleTo while the image row scrolls out.
     */
    private void applyPageTransform() {
        // Without an image row, or before that row has been measured, there is no height to divide
        // by, so nothing changes.
        if (imageRow == null || imageRow.getHeight() == 0) return;
        // f is the scrolled-out fraction, capped at 1. With height 1080, pageOffset 540, transTo
        // 0.5 and alphaTo 0.2, f is 0.5, the translation is 270 px and alpha is 1 − 0.5 × 0.8 =
        // 0.6. At the default targets of 1, alpha and scale stay at 1.
        float f = Math.min(1f, pageOffset / (float) imageRow.getHeight());
        View pager = imageRow.findViewById(R.id.main_img_pager);
        pager.setTranslationY(pageOffset * transTo);
        pager.setAlpha(1f - f * (1f - alphaTo));
        pager.setScaleX(1f - f * (1f - scaleTo));
        pager.setScaleY(1f - f * (1f - scaleTo));
    }

    @Override
    public int getItemCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id itself is the view type, which onCreateViewHolder inflates directly.
        return LAYOUTS[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(viewType, parent, false);
        // The band row and the tab row both get an InfoHolder, whose constructor finds out which
        // one it holds.
        if (viewType != R.layout.item_detail_product_image) {
            return new InfoHolder(view);
        }
        // The newest image row view is kept for the scroll math and for applyPageTransform.
        imageRow = view;
        // The image row needs no holder fields, since bindImages looks its views up from the row
        // on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoHolder) {
            ((InfoHolder) holder).bind();
        } else {
            bindImages(holder.itemView);
        }
    }

    private void bindImages(final View row) {
        // The row is made square, one screen width high.
        row.getLayoutParams().height = DisplayHelper.screenWidth;
        final ViewPager pager = (ViewPager) row.findViewById(R.id.main_img_pager);
        final TextView page = (TextView) row.findViewById(R.id.txt_page);
        final RelativeLayout indicator = (RelativeLayout) row.findViewById(R.id.rl_indicator);
        final IndicatorLayout indicatorLayout = new IndicatorLayout(activity);
        // At least one indicator slot is set up even when the product has no images.
        indicatorLayout.setup(row, indicator, row.findViewById(R.id.slide_bar), row.findViewById(R.id.indicator), Math.max(1, imageCount));

        pager.setAdapter(new ProductImagePagerAdapter(activity, product) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = (View) super.instantiateItem(container, position);
                // With zoom turned off, each page loses its click listener, so tapping an image
                // opens nothing.
                if (!detailImageZoom) {
                    v.setOnClickListener(null);
                }
                return v;
            }
        });
        // 메인 이미지가 있을 때만 양 끝에 복사본이 있음
        final boolean circular = product.productMainImage != null;
        // Removes the listeners of earlier binds of this pager so that one page change runs the
        // handler once.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without end copies the pages are 0-based, so the position is shifted to 1-based
                // for the counter text.
                if (!circular) {
                    position++;
                } else if (position == 0 || position == imageCount + 1) {
                    final int real = position == 0 ? imageCount : 1;
                    // The jump is posted so it runs after this callback returns, not inside the
                    // pager's own page-change dispatch.
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(real, false);
                        }
                    });
                    return;
                }
                page.setText(position + "/" + imageCount);
                indicatorLayout.moveIndicator(row, position - 1, indicator, true);
            }
        });
        // Starts on the first real image, which is page 1 when the ends hold copies and page 0
        // otherwise, with the counter and indicator set to the first image.
        pager.setCurrentItem(circular ? 1 : 0, false);
        page.setText(1 + "/" + imageCount);
        indicatorLayout.moveIndicator(row, 0, indicator, false);
    }

    /** Holds the band row or the tab row: each looks up the views of its own row. */
    public class InfoHolder extends RecyclerView.ViewHolder {
        final TextView productName;
        final TextView salePrice;
        final TextView originalPrice;
        final TextView discountRate;
        final TextView merchantName;
        final ImageView merchantImage;
        final TextView description;
        final LinearLayout detailImages;
        final LinearLayout relatedContainer;
        final LinearLayout qnaContainer;

        InfoHolder(View view) {
            super(view);
            productName = (TextView) view.findViewById(R.id.product_name);
            salePrice = (TextView) view.findViewById(R.id.sale_price);
            originalPrice = (TextView) view.findViewById(R.id.original_price);
            discountRate = (TextView) view.findViewById(R.id.discounted_rate);
            merchantName = (TextView) view.findViewById(R.id.merchant_name);
            merchantImage = (ImageView) view.findViewById(R.id.merchant_image);
            description = (TextView) view.findViewById(R.id.product_description);
            detailImages = (LinearLayout) view.findViewById(R.id.detail_image_container);
            relatedContainer = (LinearLayout) view.findViewById(R.id.related_container);
            qnaContainer = (LinearLayout) view.findViewById(R.id.qna_container);

            // A found product_name marks the band row. It gets the share, merchant and call
            // listeners, then returns before the tab-row button lookups.
            if (productName != null) {
                view.findViewById(R.id.share_btn).setOnClickListener(InfoShareClickListener.create(this));
                view.findViewById(R.id.merchant_layout).setOnClickListener(InfoHolderClickListener.create(this));
                view.findViewById(R.id.merchant_call).setOnClickListener(InfoCallClickListener.create(this));
                return;
            }
            // The tab row gives all five buttons listeners built from this holder, and
            // onInfoActionClick separates them by view id.
            for (int id : new int[]{R.id.btn_product, R.id.btn_qna, R.id.info_notice_btn, R.id.refund_policy_btn, R.id.qna_more_btn}) {
                view.findViewById(id).setOnClickListener(InfoActionClickListener.create(this));
            }
        }

        void bind() {
            // The tab row is recognised by a null productName and bound separately.
            if (productName == null) {
                bindTabRow();
                return;
            }
            productName.setText(product.productName);
            discountRate.setVisibility(product.isSale() ? View.VISIBLE : View.GONE);
            // %,d adds grouping separators, and the rate is set even while hidden.
            discountRate.setText(String.format("%,d%%", product.getDiscountPercent()));
            originalPrice.setVisibility(product.isSale() ? View.VISIBLE : View.GONE);
            // OR-ing in the strike-through flag keeps it set across rebinds without touching the
            // other paint flags.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            CurrencyFormatter.setYenAmount(originalPrice, product.regularPrice);
            CurrencyFormatter.setYenAmount(salePrice, product.getRealPrice());

            // Without a merchant, the name and logo views are left as they were.
            if (product.merchant != null) {
                merchantName.setText(product.merchant.getTitle());
                if (!TextUtils.isEmpty(product.merchant.imageUrl)) {
                    int size = activity.getResources().getDimensionPixelSize(R.dimen.merchant_logo);
                    Glide.with(activity).load(ImageUrlBuilder.buildSizedUrlWithVersion(product.merchant.imageUrl, size, "png", product.merchant.imageVersion)).into(merchantImage);
                }
            }
        }

        /**
         * Rebuilds the dynamic parts of the tab row. Each container is emptied first, so a rebind
         * does not append a second copy of the images, thumbnails or questions.
         */
        private void bindTabRow() {
            description.setText(product.productDescription);
            // 상품정보제공고시가 있는 상품만
            itemView.findViewById(R.id.info_notice_btn).setVisibility(product.productInfoNotice != null ? View.VISIBLE : View.GONE);

            // 상세 이미지
            detailImages.removeAllViews();
            for (StyleImage image : product.productImages) {
                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                // Each detail image is one screen wide, and adjustViewBounds with wrap_content
                // lets its height follow the loaded image's ratio.
                detailImages.addView(imageView, new LinearLayout.LayoutParams(DisplayHelper.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImagePreloader.createRequest(activity).load(ImageUrlBuilder.buildImageUrlWithType(image, DisplayHelper.screenWidth, ImageScaleTypes.fit)).into(imageView);
            }

            // 매장의 다른 상품
            relatedContainer.removeAllViews();
            List<Product> related = product.merchantOtherProducts;
            int size = activity.getResources().getDimensionPixelSize(R.dimen.thumb_product_image_width);
            // A null related list adds no thumbnails.
            for (int i = 0; related != null && i < related.size(); i++) {
                Product other = related.get(i);
                ImageView thumb = new ImageView(activity);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Thumbnails use the grid cell's height ratio, so a 200 px wide thumbnail is
                // (int)(200 × 1.3594772) = 271 px high.
                relatedContainer.addView(thumb, new LinearLayout.LayoutParams(size, (int) (size * 1.3594772f)));
                if (other.productMainImage != null) {
                    Glide.with(activity).load(ImageUrlBuilder.buildImageUrlWithType(other.productMainImage, size, "crop_top")).into(thumb);
                }
                // The listener carries the index i, which becomes the analytics label on tap.
                thumb.setOnClickListener(InfoItemClickListener.create(this, i, other));
            }

            // 상품 문의
            qnaContainer.removeAllViews();
            if (product.supports != null) {
                // The Q&A adapter only builds row views here: each is created with no view to
                // reuse and added straight to the LinearLayout.
                SupportNssAdapter supportAdapter = new SupportNssAdapter(activity, product);
                supportAdapter.setSupports(product.supports.supportList);
                for (int i = 0; i < supportAdapter.getCount(); i++) {
                    qnaContainer.addView(supportAdapter.getView(i, null, qnaContainer));
                }
            }
        }

        void onInfoShareClick(View view) {
            // Reads the same system property and default host as WebViewTitleActivity. The product
            // id goes to the share template as a separate argument after this base URL.
            String productUrl = System.getProperty("style.web.url", "http://shop.example") + "/#/cn/productDetail/";
            // Without a merchant, the share text gets an empty title.
            String title = product.merchant != null ? product.merchant.getTitle() : "";
            // The sale template also receives the discount percent as a string, so the two
            // templates take different argument lists.
            String text = product.isSale()
                    ? String.format(activity.getString(R.string.share_product_sale_placeholder), title, product.productName, String.valueOf(product.getDiscountPercent()), productUrl, product.productId)
                    : String.format(activity.getString(R.string.share_product_placeholder), title, product.productName, productUrl, product.productId);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.sharing)));
            AnalyticsTracker.trackEventWithLabel(activity, "상품상세", "공유버튼", product.productId);
        }

        void onInfoHolderClick(View view) {
            if (product.merchant != null) {
                activity.startActivity(MerchantIntents.merchantDetailIntent(activity, product.merchant));
            }
        }

        void onInfoCallClick(View view) {
            // Nothing happens when there is no merchant or no phone number.
            if (product.merchant == null || TextUtils.isEmpty(product.merchant.merchantPhone)) return;
            try {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product.merchant.merchantPhone)));
            } catch (Exception e) {
                Toast.makeText(activity, R.string.error_no_dialer, Toast.LENGTH_SHORT).show();
            }
        }

        void onInfoActionClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.btn_product:
                    // The tab buttons only switch tabs, and only when the host is a
                    // DetailNssActivity; they never start an activity.
                    if (activity instanceof DetailNssActivity) ((DetailNssActivity) activity).showProductTab();
                    return;
                case R.id.btn_qna:
                    if (activity instanceof DetailNssActivity) ((DetailNssActivity) activity).showQnaTab();
                    return;
                case R.id.info_notice_btn:
                    intent = new Intent(activity, ProductInfoNoticeActivity.class);
                    break;
                case R.id.refund_policy_btn:
                    intent = new Intent(activity, ProductRefundPolicyActivity.class);
                    // A product without a merchant sends a null refund policy.
                    intent.putExtra("refund_policy", product.merchant != null ? product.merchant.refundPolicy : null);
                    break;
                case R.id.qna_more_btn:
                    intent = new Intent(activity, ProductSupportActivity.class);
                    break;
                // Unknown ids return here, so the null intent below is never used.
                default:
                    return;
            }
            // Each of the three pages receives both the product id and the product itself.
            intent.putExtra("product_id", product.productId);
            intent.putExtra("product", product);
            activity.startActivity(intent);
        }

        void onInfoItemClick(int position, Product other, View view) {
            // The label is the thumbnail's index among the merchant's other products, not a
            // product id.
            AnalyticsTracker.trackEventWithLabel(activity, "상품상세", "매장 다른 상품", String.valueOf(position));
            StyleUiHelper.openProduct(activity, other, view, other.productMainImage);
        }
    }
}
