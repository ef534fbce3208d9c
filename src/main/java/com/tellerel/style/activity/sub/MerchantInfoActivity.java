/*
 * Shows one merchant's location on a map together with its address, phone and opening hours.
 * onCreate restores the merchant and id from saved state or the intent. It fetches the merchant by
 * id only when no usable coordinates are present, and finishes the screen if that fetch fails.
 * showMerchant then places a marker, centers the map and fills the text fields.
 */
package com.tellerel.style.activity.sub;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cysanix.Tmap.TMapMarkerItem;
import com.cysanix.Tmap.TMapPoint;
import com.cysanix.Tmap.TMapView;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Merchant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MerchantInfoActivity extends BaseActivity {
    private static final String TAG = MerchantInfoActivity.class.getSimpleName();

    @InjectView(R.id.map)
    TMapView map;

    @InjectView(R.id.merchant_address)
    TextView merchantAddress;

    @InjectView(R.id.merchant_phone)
    TextView merchantPhone;

    @InjectView(R.id.merchant_time)
    TextView merchantTime;

    private Merchant merchant;
    private String merchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        ButterKnife.inject(this);

        loadArguments(savedInstanceState);

        map.setSKPMapApiKey("YOUR_TMAP_API_KEY");
        // A latitude of 0 is treated as missing coordinates, so the merchant is fetched again by
        // id.
        if(merchant == null || merchant.latitudeTMap == 0){
            ApiManager.styleService.getMerchant(merchantId, new Callback<Merchant>() {
                public void success(Merchant merchant, Response response) {
                    onMerchantResponse(merchant, response);
                }

                // success hands off to this helper, which stores the fetched merchant and draws
                // it.
                public void onMerchantResponse(Merchant merchant, Response response) {
                    MerchantInfoActivity.this.merchant = merchant;
                    showMerchant();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Without merchant data there is nothing to show, so the screen closes.
                    finish();
                }
            });
        }else {
            showMerchant();
        }
        getSupportActionBar().hide();
    }

    /**
     * Places the marker, centers the map and fills the text fields.
     * merchant must be non-null here.
     */
    private void showMerchant() {
        TMapMarkerItem markerItem = new TMapMarkerItem();
        markerItem.setTMapPoint(new TMapPoint(merchant.latitudeTMap, merchant.longitudeTMap));
        markerItem.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.marker_main));
        // The marker is registered under the merchant's id.
        map.addMarkerItem(merchant.merchantId, markerItem);

        // A map API key failure shows a toast and closes this screen.
        map.setOnApiKeyListener(new TMapView.OnApiKeyListenerCallback() {
            @Override
            public void SKPMapApikeySucceed() {
            }

            @Override
            public void SKPMapApikeyFailed(String s) {
                Toast.makeText(MerchantInfoActivity.this, "지도정보를 받지 못했습니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // setCenterPoint takes longitude first, whereas TMapPoint above takes latitude first.
        map.setCenterPoint(merchant.longitudeTMap, merchant.latitudeTMap);

        merchantAddress.setText(merchant.getMerchantAddress());
        merchantPhone.setText(merchant.getContact());
        // Hours entries are joined with <br> and rendered through Html.fromHtml, so each entry
        // appears on its own line.
        merchantTime.setText(Html.fromHtml(MerchantHours.formatOpeningHoursWithSeparator(this, merchant, "<br>")));
    }

    /**
     * Unlike MerchantActivity, there is no fallback to the parcelled merchant's id when the id
     * extra is missing.
     */
    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            merchant = getIntent().getParcelableExtra("merchant");
            merchantId = getIntent().getStringExtra("merchant_id");
        } else {
            merchant = savedInstanceState.getParcelable("merchant");
            merchantId = savedInstanceState.getString("merchant_id");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("merchant", merchant);
        outState.putString("merchant_id", merchantId);
    }
}
