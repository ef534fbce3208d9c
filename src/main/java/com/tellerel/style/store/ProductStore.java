/*
 * Caches products by productId in a static WeakHashMap shared process-wide; storing an existing id
 * replaces it, and a missing entry returns null.
 */
package com.tellerel.style.store;

import com.tellerel.style.model.Product;

import java.util.WeakHashMap;

public class ProductStore {
    private static WeakHashMap<String, Product> mHashMap = new WeakHashMap<>();

    public static Product findProduct(String productId) {
        return mHashMap.get(productId);
    }

    public static void storeProduct(Product product) {
        mHashMap.put(product.productId, product);
    }

    public static void clearProduct() {
        mHashMap.clear();
    }

}
