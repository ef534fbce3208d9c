// Stand-in for Google Analytics' enhanced-ecommerce product: the fields a hit carries for it.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    /**
     * This map is public, unlike the library's Product, which exposes no field.
     */
    public final Map<String, Object> fields = new HashMap<String, Object>();

    private Product set(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Product setId(String id) { return set("id", id); }
    public Product setName(String name) { return set("name", name); }
    public Product setBrand(String brand) { return set("brand", brand); }
    public Product setCategory(String category) { return set("category", category); }
    public Product setPrice(double price) { return set("price", price); }
}
