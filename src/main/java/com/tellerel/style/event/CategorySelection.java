/*
 * Carries a ProductCategory with a display label; the constructor takes the category first, then
 * the label.
 */
package com.tellerel.style.event;

import com.tellerel.style.model.ProductCategory;

public class CategorySelection {
    public String label;
    public ProductCategory category;

    public CategorySelection(ProductCategory category, String label) {
        this.label = label;
        this.category = category;
    }
}
