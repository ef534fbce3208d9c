/*
 * Caches products in one static map keyed by product id, shared by every caller in the process.
 */
package com.tellerel.style.cache;

import com.tellerel.style.model.Product;

import java.util.WeakHashMap;

public class ProductCache {

    /**
     * Weak keys let an entry disappear once nothing else holds its id string.
     */
    static private WeakHashMap<String, Product> products = new WeakHashMap<>();

    static public Product getProduct(String key) {
        return products.get(key);
    }

    static public void putProduct(Product product) {
        // A later product with the same id replaces the earlier entry.
        products.put(product.productId, product);
    }

    static public void clear() {
        products.clear();
    }

}
