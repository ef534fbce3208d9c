/*
 * Full-screen image viewer for a product. It reads the product and a starting page from the intent
 * and lists the main image followed by the product images. It keeps a pager, a thumbnail strip and
 * an "n/total" label in step. Pages are 1-based: page 1 is the main image and pageCount equals the
 * number of images. Pager position 0 jumps to the last page and any position past pageCount jumps
 * to page 1. The page being shown goes back to the caller as the result code when the screen
 * closes.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductImagePagerAdapter2;
import com.tellerel.style.adapter.ThumbImgAdapter;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.StyleImage;
import com.tellerel.style.view.ZoomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZoomActivity extends BaseActivity {
    // Layout
    private ThumbImgAdapter thumbAdapter;
    /**
     * Horizontal, non-reversed layout for the thumbnail strip.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    @InjectView(R.id.zoom_img_pager)
    ZoomViewPager zoomImgPager;
    @InjectView(R.id.rcv_thumb)
    RecyclerView rcvThumb;
    @InjectView(R.id.txt_page)
    TextView txtPage;

    private Product product;
    /**
     * 1-based page shown in the pager; thumbnail indexes are this value minus 1.
     */
    private int currentPosition;
    /**
     * One for the main image plus one for each product image.
     */
    private int pageCount;

    /**
     * Images in display order: main image first, then productImages in their list order.
     */
    public List<StyleImage> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        ButterKnife.inject(this);
        readArguments(savedInstanceState);
        initImages();
        setupThumbs();
        setupPager();
        updatePageText(currentPosition);
    }

    @OnClick(R.id.zoom_btn_close)
    void onZoomBtnClose() {
        // The page number itself is the result code, so the caller reads it from resultCode rather
        // than from an Intent.
        setResult(currentPosition);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(currentPosition);
        finish();
    }

    private void readArguments(Bundle savedInstanceState) {
        // Intent extras take precedence and the saved bundle is read only when there is no intent;
        // a missing position defaults to page 1.
        if (getIntent() != null) {
            product = getIntent().getParcelableExtra("product");
            currentPosition = getIntent().getIntExtra("product_zoom_position", 1);
            if (product == null && getIntent().hasExtra("url")) {
                // ProductDetailAdapter sends only the image url: it is shown as the one page.
                product = new Product();
                product.productMainImage = new StyleImage();
                product.productMainImage.imageUrl = getIntent().getStringExtra("url");
            }
        } else {
            product = savedInstanceState.getParcelable("product");
            currentPosition = savedInstanceState.getInt("product_zoom_position", 1);
        }
    }

    private void initImages() {
        // Example: a product with 3 extra images gives pageCount 4, so pages run from 1 to 4.
        pageCount = product.productImages.size() + 1;
        images.add(product.productMainImage);
        for (int i = 0; i < product.productImages.size(); i++) {
            images.add(product.productImages.get(i));
        }
    }

    private void setupPager() {
        ProductImagePagerAdapter2 adapter = new ProductImagePagerAdapter2(this, product);
        zoomImgPager.setPageMargin(ViewUtils.dpToPx(this, 20));
        zoomImgPager.setAdapter(adapter);
        zoomImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // The jump decision uses the pager's current item rather than the callback
                // argument.
                final int position = zoomImgPager.getCurrentItem();
                if (position == 0) {
                    // Posting runs the jump after this callback returns instead of inside it.
                    // Example with pageCount 4: position 0 moves to page 4, thumb 3 and the label
                    // "4/4".
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            final int movePos = pageCount;
                            zoomImgPager.setCurrentItem(movePos, false);
                            updateThumb(movePos - 1);
                            updatePageText(movePos);
                            currentPosition = movePos;
                        }
                    });
                } else if(position > pageCount) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            zoomImgPager.setCurrentItem(1, false);
                            updateThumb(0);
                            updatePageText(1);
                            currentPosition = 1;
                        }
                    });
                } else {
                    // Thumbnails are 0-based, so page i highlights thumb i - 1.
                    updateThumb(i - 1);
                    updatePageText(i);
                    currentPosition = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The initial page is selected with animation; if the page changes, the listener above
        // updates the thumb and the label.
        zoomImgPager.setCurrentItem(currentPosition, true);
    }

    private void updateThumb(int position) {
        thumbAdapter.selectPosition(position);
        thumbAdapter.notifyDataSetChanged();
        // The strip scrolls so the selected thumbnail is brought into view.
        rcvThumb.smoothScrollToPosition(position);
    }

    private void setupThumbs() {
        // The starting selection is given both here and again to setImages, as the 0-based index
        // currentPosition - 1.
        thumbAdapter = new ThumbImgAdapter(this, currentPosition - 1);
        rcvThumb.setAdapter(thumbAdapter);
        rcvThumb.setLayoutManager(layoutManager);
        thumbAdapter.setImages(images, currentPosition - 1);
    }

    private void updatePageText(int position) {
        // Example: page 2 of 4 reads "2/4".
        txtPage.setText(position + "/" + pageCount);
    }

    /**
     * Moving the pager fires the page listener, which keeps the thumb, the label and
     * currentPosition in step.
     */
    public void setPage(int position) {
        zoomImgPager.setCurrentItem(position, true);
    }
}
