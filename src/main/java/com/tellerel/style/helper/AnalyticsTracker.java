/*
 * Sends Google Analytics hits for screens, events, purchases and product views through one static
 * Tracker shared by the whole process. Every sending method builds the tracker through initTracker
 * when it is still null, so callers need no setup step, but each must pass a Context. Screen hits
 * are checked against the screen name the tracker already holds, so the same name is not sent
 * twice in a row. List events share a category prefix kept in a static field by setListPrefix.
 * Purchase and product-view hits catch any exception and report it to Crashlytics instead of
 * throwing.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.cysanix.util.PageCalculator;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;

public class AnalyticsTracker {

    /**
     * Shared by all methods; it stays null until the first initTracker call, which each sending
     * method triggers on demand.
     */
    private static Tracker tracker;
    /**
     * Category prefix for list events; it stays null until setListPrefix runs.
     */
    private static String listPrefix;

    public static void initTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Hits are queued locally and dispatched in batches every 30 seconds.
        analytics.setLocalDispatchPeriod(30);
        final String GA_ID = "UA-00000000-0";
        tracker = analytics.newTracker(GA_ID);
        // Fields set on the tracker ride along on every later hit, so all hits carry CNY as their
        // currency.
        tracker.set("&cu", "CNY");
        tracker.enableAdvertisingIdCollection(true);
    }

    public static void trackScreen(Context context, String screenName) {
        if (tracker == null) {
            initTracker(context);
        }

        // A null or empty name sends nothing.
        if (!TextUtils.isEmpty(screenName)) {
            // Reads back the screen name last set on the tracker; when it equals the new name no
            // hit is sent, so repeated calls for one screen count as a single view.
            String savedName = tracker.get("&cd");
            if (!screenName.equals(savedName)) {
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * Blanks the stored screen name so the next trackScreen call sends a hit even for the same
     * screen as before.
     */
    public static void clearScreenName() {
        if (tracker != null) {
            tracker.setScreenName("");
        }
    }

    public static void trackEvent(Context context, String category, String action) {
        if (tracker == null) {
            initTracker(context);
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    public static void trackEventWithLabel(Context context, String category, String action, String label) {
        if (tracker == null) {
            initTracker(context);
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void trackEventWithValue(Context context, String category, String action, String label, long value) {
        if (tracker == null) {
            initTracker(context);
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public static void setListPrefix(String prefix) {
        listPrefix = prefix;
    }

    public static void trackListEvent(Context context, String action, String label) {
        // The category is listPrefix followed by a fixed suffix; string concatenation turns a null
        // prefix into the text "null".
        trackEventWithLabel(context, listPrefix + " 상품 리스트", action, label);
    }

    public static void trackListEventWithValue(Context context, String action, String label, long value) {
        trackEventWithValue(context, listPrefix + " 상품 리스트", action, label, value);
    }


    public static void trackPurchase(Context context, SalesGroup salesGroup) {
        // Each Sales entry becomes its own transaction: a transaction hit, then an item hit with
        // the same salesId, so a group of three sales sends six hits and an empty list sends none.
        // Shipping and revenue are cut to whole numbers by intValue, e.g. 99.9 becomes 99, and the
        // SKU joins product and SKU ids with a colon, such as P1:42.
        for (Sales sales : salesGroup.salesList) {
            try {
                // Checked inside the loop, so the first sale builds the tracker and later sales
                // reuse it.
                if (tracker == null) {
                    initTracker(context);
                }
                // Transaction tracking
                tracker.send(new HitBuilders.TransactionBuilder()
                        .setTransactionId(sales.salesId)
                        .setShipping(sales.shippingCharge.intValue())
                        .setAffiliation(sales.merchant.getTitle())
                        .setRevenue(sales.realPrice.intValue())
                        .setCurrencyCode("CNY")
                        .setTax(0d)
                        .build());

                // Item tracking
                tracker.send(new HitBuilders.ItemBuilder()
                        .setTransactionId(sales.salesId)
                        .setName(sales.product.productName)
                        .setSku(sales.productId + ":" + sales.productSkuColorSizeId)
                        .setCategory(SessionManager.getCategoryName(sales.product.productCategoryId))
                        .setPrice(sales.product.getRealPrice())
                        .setQuantity(PageCalculator.toInt(sales.qty))
                        .setCurrencyCode("CNY")
                        .build());
            } catch(Exception e){
                // An exception for one sale is logged and the loop moves on, so hits already sent
                // stay sent and later sales are still tracked.
                Crashlytics.logException(e);
            }
        }
    }

    public static void trackProductView(Context context, Product product, String actionName) {
        try {
            if (tracker == null) {
                initTracker(context);
            }
            // A product without a merchant is sent with an empty brand rather than failing.
            String brand = product.merchant != null ? product.merchant.getTitle() : "";
            com.google.android.gms.analytics.ecommerce.Product productToHit
                    = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(product.productId)
                    .setName(product.productName)
                    .setPrice(product.getRealPrice())
                    .setCategory(SessionManager.getCategoryName(product.productCategoryId))
                    .setBrand(brand);
            // actionName is passed straight to ProductAction, and the product and its action go
            // out attached to a screen-view hit.
            ProductAction action = new ProductAction(actionName);
            tracker.send(new HitBuilders.ScreenViewBuilder().addProduct(productToHit).setProductAction(action).build());
        } catch (Exception e) {
            // Attaches the product's string form to the crash report before logging; the "" +
            // concatenation yields "null" when product itself is null.
            Crashlytics.setString("product", "" + product);
            Crashlytics.logException(e);
        }
    }
}
