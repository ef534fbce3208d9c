// Stand-in for Google Analytics' hit builders: each builds the parameter map of one hit (screen
// view, event, transaction or item), named after the setters.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> params = new HashMap<String, String>();

        private T set(String key, Object value) {
            // Keys are the setter names, unlike the library, which uses Measurement Protocol keys
            // such as &ec and &ea.
            params.put(key, String.valueOf(value));
            return (T) this;
        }

        public T setCategory(String category) { return set("category", category); }
        public T setAction(String action) { return set("action", action); }
        public T setLabel(String label) { return set("label", label); }
        public T setValue(long value) { return set("value", value); }
        public T setTransactionId(String transactionId) { return set("transactionId", transactionId); }
        public T setAffiliation(String affiliation) { return set("affiliation", affiliation); }
        public T setRevenue(double revenue) { return set("revenue", revenue); }
        public T setTax(double tax) { return set("tax", tax); }
        public T setShipping(double shipping) { return set("shipping", shipping); }
        public T setName(String name) { return set("name", name); }
        public T setSku(String sku) { return set("sku", sku); }
        public T setPrice(double price) { return set("price", price); }
        public T setQuantity(long quantity) { return set("quantity", quantity); }
        public T setCurrencyCode(String currencyCode) { return set("currencyCode", currencyCode); }
        /**
         * A second product replaces the first under one key, unlike the library, which keeps every
         * product added to a hit.
         */
        public T addProduct(Product product) { return set("product", product.fields); }
        public T setProductAction(ProductAction action) { return set("productAction", action.action); }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
    }
}
