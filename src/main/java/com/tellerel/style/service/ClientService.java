/*
 * Loads products on an IntentService. An intent with the action load_product and a product_id
 * extra starts an asynchronous Retrofit request. On success with a non-null product, the product
 * is cached in ProductCache and posted on the default EventBus inside a ProductHolder. A null
 * product or a failed request posts a StringHolder with the product id instead, so subscribers can
 * tell which load failed.
 */
package com.tellerel.style.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.tellerel.style.cache.ProductCache;
import com.tellerel.style.event.ProductHolder;
import com.tellerel.style.event.StringHolder;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Product;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClientService extends IntentService {

    public ClientService() {
        super(ClientService.class.getName());
    }

    public static void enqueue(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // A switch on a null String throws NullPointerException, so every intent must carry an
        // action; any other action is ignored.
        switch (action) {
            case "load_product":
                final String productId = intent.getStringExtra("product_id");
                requestProduct(productId);
                break;
        }
    }

    private void requestProduct(final String productId) {

        // The callback form returns at once, so onHandleIntent can finish before the response
        // arrives.
        ApiManager.styleService.getProduct(productId, new Callback<Product>() {
            @Override
            public void success(Product product, Response response) {
                handleProductResponse(product, response);
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.WARN, error.getUrl(), error.getMessage());
                StringHolder sh = new StringHolder(productId);
                EventBus.getDefault().post(sh);
            }

            public void handleProductResponse(Product product, Response response) {
                if(product != null) {
                    ProductCache.putProduct(product);

                    ProductHolder ph = new ProductHolder(product);
                    EventBus.getDefault().post(ph);
                } else {
                    StringHolder sh = new StringHolder(productId);
                    EventBus.getDefault().post(sh);
                }
            }
        });

    }
}
