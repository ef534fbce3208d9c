/*
 * Shows one merchant sub-category with a banner image, a logo, its name, and a list of merchants
 * fetched from the style service and narrowed to the sub-category's merchantCategoryId. The
 * MerchantSubCategory comes from the intent extra merchant_sub_category on first launch.
 * onSaveInstanceState writes it back under the same key, so a recreated activity reads it from the
 * saved bundle instead. initData must run before any code that reads mMerchantSubCategory, and the
 * list is filled asynchronously when the request succeeds.
 */
package com.tellerel.style.activity.sub;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.MerchantAdapter;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.RolUrlHelper;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.service.StyleService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OutletMerchantActivity extends BaseActivity {

    private static final String TAG = "outlet merchant";

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.merchant_image)
    ImageView merchantImage;
    @InjectView(R.id.merchant_logo)
    ImageView merchantLogo;
    @InjectView(R.id.merchant_title)
    TextView merchantName;
    @InjectView(R.id.merchant_desc)
    TextView merchantDesc;
    @InjectView(R.id.listview)
    ListView listview;

    private MerchantAdapter mAdapter;

    /**
     * Set only in initData and read by onCreate, onResume, nestMerchants and onSaveInstanceState.
     */
    private MerchantSubCategory mMerchantSubCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_category);
        // Injection must follow setContentView because the bound views are looked up in that
        // layout, and initToolbar needs toolbar to be bound.
        ButterKnife.inject(this);
        initToolbar();
        initData(savedInstanceState);

        Glide.with(this)
                .load(mMerchantSubCategory.backgroundImageUrl + ".png")
                .into(merchantImage);

        int size = getResources().getDimensionPixelSize(R.dimen.brand_logo);
        // The pixel size of the brand_logo dimension is passed to the URL builder together with
        // the image options and the png format.
        String thumbLogo = RolUrlHelper.url(mMerchantSubCategory.foregroundImageUrl, size, "fill_self,r100", "png", true);
        Glide.with(this)
                .load(thumbLogo)
                .into(merchantLogo);

        merchantName.setText(mMerchantSubCategory.name);

        StyleService service = ApiManager.styleService;
        // The callback runs after onCreate returns. Until it succeeds the list has no adapter, and
        // on failure it stays that way with only a warning logged.
        service.getMerchants(new Callback<List<Merchant>>() {
            @Override
            public void success(List<Merchant> merchants, Response response) {
                List<Merchant> nestMerchants = nestMerchants(merchants);
                mAdapter = new MerchantAdapter(OutletMerchantActivity.this, nestMerchants);
                listview.setAdapter(mAdapter);
                listview.setOnItemClickListener(mAdapter.itemClickListener());
            }

            @Override
            public void failure(RetrofitError error) {
                // Concatenating with an empty string turns a null message into the text null
                // instead of handing null to Log.w.
                Log.w(TAG, "" + error.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GaProvider.setScreen(this, mMerchantSubCategory.name + " store list");
    }

    /**
     * Keeps, in their original order, the merchants whose merchantCategoryId equals the
     * sub-category's. For merchant ids 7, 3, 7 against sub-category id 7, the result holds the
     * first and third.
     */
    private List<Merchant> nestMerchants(List<Merchant> merchants) {
        List<Merchant> nestMerchantList = new ArrayList<Merchant>();
        for (Merchant m : merchants) {
            if (m.merchantCategoryId.equals(mMerchantSubCategory.merchantCategoryId)) {
                nestMerchantList.add(m);
            }
        }
        return nestMerchantList;
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mMerchantSubCategory = getIntent().getParcelableExtra("merchant_sub_category");
        } else {
            mMerchantSubCategory = savedInstanceState.getParcelable("merchant_sub_category");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("merchant_sub_category", mMerchantSubCategory);
    }

    private void initToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
