/*
 * Deprecated RecyclerView adapter for a product detail screen. It shows a title row (name, prices,
 * share button), one full-width image row per product image, a description row and a trailing info
 * row. View types are layout resource ids. Title and description text are set once, when their
 * holders are created; image rows are rebound each time with a Glide request that resizes the view
 * to the image's aspect ratio. Share and zoom clicks return through small listener classes to
 * shareProduct and openZoom, which start activities from the host, while isTitlePinned keeps state
 * between polls.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.ZoomActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.DetailItemList;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.StyleImage;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ProductDetailAdapter extends RecyclerView.Adapter {
    /**
     * true면 설명(comment) 항목을 두 번째에, false면 끝에서 두 번째에 배치
     */
    private boolean skipSecondItem = false;
    /**
     * These zoom values are static, so they are shared by every instance of the adapter.
     */
    private static volatile float zoomScaleX = 1.0f;
    private static volatile float zoomScaleY = 1.0f;
    private static volatile float zoomScale = 1.0f;
    /**
     * 확대 처리 활성화 여부
     */
    private static volatile boolean zoomEnabled = false;

    private volatile boolean pending = false;

    private List<DetailItemList> detailItems = new ArrayList<>();

    /** 마지막 타이틀뷰의 Y좌표 */
    private float lastTitleY;

    /** 부모 액티비티 */
    private final Activity activity;
    /** 이미지 로더 */
    private ImagePreloader imageLoader;

    /** 상품 상세 정보 */
    private Product product;
    /** 상품 타이틀 */
    private View titleView;

    /**
     * Starts a preload of the product images at screen width as soon as the adapter is built. The
     * product and its productImages must be non-null here, and getItemCount relies on them as
     * well.
     */
    public ProductDetailAdapter(Activity activity, Product product) {
        this.activity = activity;
        this.product = product;
        imageLoader = new ImagePreloader();
        imageLoader.preloadStyleImages(this.activity, this.product.productImages, -1, DisplayHelper.screenWidth, true);
    }

    /**
     * Only swaps the reference without notifying. Title and description holders that already exist
     * keep the old text, because that text is written only when a holder is created.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 타입 별로 레이아웃 추가함
        View inflate = LayoutInflater.from(activity).inflate(viewType, parent, false);
        // Text is filled in at creation rather than in onBindViewHolder, so it reflects whatever
        // product was set when the holder was made.
        switch (viewType) {
            case R.layout.item_detail_title:
                // Stored so isTitlePinned can read the title's Y position; a later title holder
                // replaces it.
                titleView = inflate;
                TextView productNameTxt = (TextView) inflate.findViewById(R.id.product_name);
                View priceLayout = inflate.findViewById(R.id.price_layout);
                TextView regularPriceTxt = (TextView) inflate.findViewById(R.id.original_price);
                TextView priceTxt = (TextView) inflate.findViewById(R.id.sale_price);
                TextView saleTxt = (TextView) inflate.findViewById(R.id.discounted_rate);
                ImageView shareButton = (ImageView) inflate.findViewById(R.id.share_btn);

                productNameTxt.setText(product.productName);

                if (product.isSale()) {
                    int discountPercent = product.getDiscountPercent();
                    saleTxt.setVisibility(View.VISIBLE);
                    // "%,d%%" turns 30 into "30%"; the grouping comma only appears for values of
                    // 1000 or more.
                    saleTxt.setText(String.format("%,d%%", product.getDiscountPercent()));
                } else {
                    saleTxt.setVisibility(View.GONE);
                }

                // A regular price of 0 hides the whole price block, sale price included.
                if (product.regularPrice == 0) {
                    priceLayout.setVisibility(View.GONE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    if (product.isSale()) {
                        regularPriceTxt.setVisibility(View.VISIBLE);
                        // ORing the strike-through flag into the existing paint flags keeps the
                        // other flags set.
                        regularPriceTxt.setPaintFlags(regularPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        CurrencyFormatter.setYenAmount(regularPriceTxt, product.regularPrice);
                    } else {
                        regularPriceTxt.setVisibility(View.GONE);
                        priceTxt.setTextColor(ContextCompat.getColor(activity, R.color.light_black));
                    }

                    // Whether or not the item is on sale, this field shows getRealPrice.
                    CurrencyFormatter.setYenAmount(priceTxt, product.getRealPrice());
                }

                shareButton.setOnClickListener(ShareClickListener.create(this));

                break;
            case R.layout.item_detail_comment:
                TextView commentTxt = (TextView) inflate.findViewById(R.id.product_description);
                commentTxt.setText(product.productDescription);
                break;
            default:
                break;
        }
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    /**
     * 상품 공유 Action 처리
     * @param view
     */
    final void shareProduct(View view) {
        // Does nothing without a product. buildShareText additionally needs product.merchant to be
        // non-null.
        if (product != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
            sendIntent.setType("text/plain");

            // Wrapping the send intent in a chooser titled with the sharing string lets the user
            // pick the target app.
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.sharing)));

            // Logs the share with the product id as the event label.
            AnalyticsTracker.trackEventWithLabel(activity, "상품상세", "공유버튼", product.productId);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View inflate = holder.itemView;
        // Only image rows are bound per position; every other type was already filled in at
        // creation.
        switch (getItemViewType(position)) {
            case R.layout.item_detail_image:
                ImageView imageView = (ImageView) inflate.findViewById(R.id.product_detail_image);
                // Image width is forced to the screen width, and the height is derived from it
                // once the image arrives.
                imageView.getLayoutParams().width = DisplayHelper.screenWidth;
                // getProductImage maps the row to image index position - 1 to skip the title row.
                String imageUrl = ImageUrlBuilder.buildImageUrlWithType(getProductImage(position), 0, ImageScaleTypes.fit);
                ImagePreloader.createRequest(activity).load(imageUrl).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                    // Height is computed as screenWidth × intrinsicHeight ÷ intrinsicWidth in
                    // integer math; for example, a 1080 px screen and an 800×1200 image give 1620
                    // px. requestLayout applies the new height before the drawable is handed to
                    // the view.
                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                        // 이미지 비율에 맞춰 높이를 조정
                        getView().getLayoutParams().height = (DisplayHelper.screenWidth * resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                        getView().requestLayout();
                        super.setResource(resource);
                    }
                });
                // zoomEnabled is static and starts false, so the zoom listener is attached only
                // after it is switched on somewhere for all instances.
                if (zoomEnabled) {
                    inflate.findViewById(R.id.product_detail_image).setOnClickListener(ZoomClickListener.create(this, imageUrl));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 이미지 확대 보기 처리
     * @param imageUrl 확대할 이미지 URL
     * @param view
     */
    final void openZoom(String imageUrl, View view) {
        // A null URL is ignored, so no analytics event is logged and nothing is launched.
        if (imageUrl != null) {
            AnalyticsTracker.trackEventWithLabel(activity, "Item detail", "상품 확대", product.productId);
            Intent intent = new Intent(activity, ZoomActivity.class);
            // ZoomActivity receives the image URL under the "url" extra key.
            intent.putExtra("url", imageUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * For example, 4 images give 7 rows.
     */
    @Override
    public int getItemCount() {
        // 이미지 수 + title, info, comment 각각 1개씩
        return product.productImages.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With skipSecondItem false and 4 images (7 rows): 0 → title, 1–4 → images, 5 →
        // description, 6 → info.
        int viewType = R.layout.item_detail_comment;
        if (position == 0) {
            viewType = R.layout.item_detail_title;
        } else if ( (skipSecondItem && position == 1) || (!skipSecondItem && position == (getItemCount() -2 ) ) ) {
            viewType = R.layout.item_detail_comment;
        } else if (position == getItemCount() -1 ) {
            viewType = R.layout.item_detail_info;
        } else {
            viewType = R.layout.item_detail_image;
        }
        return viewType;
    }

    /**
     * position에 해당하는 이미지
     * @param position
     * @return
     */
    public StyleImage getProductImage(int position) {
        // Position 1 maps to the first image, because the title takes position 0.
        return product.productImages.get(position - 1);
    }

    /**
     * 타이틀의 Y축 좌표가 현재 0 인지, 이전에 < 0 이었는지 여부 확인 결과 반환, 0을 만나는 순간 한번만 true가 반환됨
     * @return
     */
    public boolean isTitlePinned() {
        // Example: a title Y of -12 on the previous call and 0 on this one returns true; the next
        // call sees 0 after 0 and returns false. Because lastTitleY starts at 0, the first call is
        // always false.
        boolean result = false;
        if (titleView != null) {
            float lastY = lastTitleY;
            // lastTitleY is updated on every call, so the method must be polled on each scroll
            // step for the crossing into 0 to be caught.
            lastTitleY = titleView.getY();
            // 타이틀이 0에 도달한 상태 & 이전 값이 0보다 작을 때 결과가 true가 되도록
            result = titleView.getY() == 0 && lastY < 0;
        }
        return result;
    }


    /**
     * The base URL comes from the style.web.url system property, falling back to the built-in
     * default, with the product detail path appended; the product id is passed to the template as
     * a separate argument after it.
     */
    private String buildShareText() {
        String productUrl = System.getProperty("style.web.url", "http://shop.example") + "/#/cn/productDetail/";

        // The sale template takes an extra argument, the discount percent, between the product
        // name and the URL, so the argument order must match the placeholders in each string
        // resource.
        if (product.isSale()) {
            return String.format(activity.getString(R.string.share_product_sale_placeholder),
                    product.merchant.getTitle(),
                    product.productName,
                    String.valueOf(product.getDiscountPercent()),
                    productUrl,
                    product.productId);
        }

        return String.format(activity.getString(R.string.share_product_placeholder),
                product.merchant.getTitle(),
                product.productName,
                productUrl,
                product.productId);
    }

}
