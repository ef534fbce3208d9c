/*
 * Holds one page of a product list with its paging values, and init resets it for reuse.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class Products {

    public int offset;
    public int limit;
    public String totalCount;
    public ProductCategoryImage productCategoryThemeImage;

    public List<Product> productList = new ArrayList<>();

    public Products() {
    }

    /**
     * Empties the same list object, so any reference held elsewhere sees it empty.
     */
    public void init() {
        offset = 0;
        limit = 0;
        totalCount = "0";
        productList.clear();
    }
}
