/*
 * Shows a full-screen map built in code and centered on fixed coordinates. The merchant and id are
 * read from the intent or saved state but play no part in what is displayed.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cysanix.Tmap.TMapView;
import com.tellerel.style.model.Merchant;

public class MerchantMapActivity extends BaseActivity {
    private Merchant merchant;
    private String merchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments(savedInstanceState);

        // The map view itself is the content view; there is no layout resource and no view
        // injection.
        TMapView tMapView = new TMapView(this);
        setContentView(tMapView);
        tMapView.setSKPMapApiKey("YOUR_TMAP_API_KEY");
        // Longitude is passed first and latitude second, in the same argument order
        // MerchantInfoActivity uses for setCenterPoint.
        tMapView.setCenterPoint(126.9258185, 37.5631015);
    }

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
    }
}
