package com.tellerel.style.event;

import com.tellerel.style.model.Product;

/**
 * Holds one Product reference in a public mutable field set at construction.
 */
public class ProductHolder {
    public Product product;

    public ProductHolder(Product product) {
        this.product = product;
    }
}
