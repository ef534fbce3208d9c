/*
 * Shows a product's notice detail items in a list, with a header row holding the product's image,
 * name and price. onCreate inflates the layout and injects views, then reads the product from the
 * intent or saved state. Only after that does it build the adapter and the header. Both setup
 * steps dereference product, so loadArguments must run first. productId and product are written
 * back in onSaveInstanceState under the same keys they are read with.
 */
package com.tellerel.style.activity.sub;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductInfoNoticeAdapter;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.DetailItemList;
import com.tellerel.style.model.Product;
import com.tellerel.style.currency.CurrencyFormatter;

import java.util.List;

public class ProductInfoNoticeActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.listview_product_info_notice)
    ListView listview;

    private Product product;
    private String productId;
    private List<DetailItemList> detailItemList;
    private ProductInfoNoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_info_notice);

        ButterKnife.inject(this);

        // Must come before setupAdapter and setupHeader, which both read fields of product.
        loadArguments(savedInstanceState);

        setupToolbar();

        // The adapter is built before the header because setupHeader hands it to the list view.
        setupAdapter();
        setupHeader();

    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow behaves the same as the system back button.
                onBackPressed();
            }
        });
    }

    private void loadArguments(Bundle savedInstanceState) {
        // The saved bundle is read only when there is no intent, so a recreated activity still
        // takes its values from the intent.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra("product_id");
            product = (Product) getIntent().getParcelableExtra("product");
        } else {
            productId = savedInstanceState.getString("product_id");
            product = (Product) savedInstanceState.getParcelable("product");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones read in loadArguments.
        outState.putString("product_id", productId);
        outState.putParcelable("product", product);
    }

    private void setupAdapter() {
        // Needs product.productInfoNotice to be non-null. The same list is passed to the
        // constructor and again to setDetails.
        detailItemList =product.productInfoNotice.detailItemList;
        adapter = new ProductInfoNoticeAdapter(this, detailItemList);

        adapter.setDetails(detailItemList);
    }

    private void setupHeader() {
        // Inflated with no parent so the view stays unattached until the list view takes it as a
        // header.
        View header = getLayoutInflater().inflate(R.layout.layout_product_info_notice_header, null, false);

        ImageView productImage = (ImageView) header.findViewById(R.id.product_image);
        TextView productName = (TextView) header.findViewById(R.id.product_name);
        TextView productPrice = (TextView) header.findViewById(R.id.product_price);

        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(header);
        listview.setAdapter(adapter);

        productName.setText(product.productName);
        CurrencyFormatter.setYenAmount(productPrice, product.getRealPrice());

        // One URL serves both the disk-cache preload and the display request, so the displayed
        // image can come from the cached source.
        String imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productMainImage, ImageUrlBuilder.listProductImageWidth, "crop_top");

        // Preload the source image at its original size
        Glide.with(this)
                .load(imageUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);

        ImagePreloader.createRequest(this)
                .load(imageUrl)
                .into(productImage);

    }
}
