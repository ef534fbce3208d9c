/*
 * Event-bus payload pairing the selected product category with an order type string for the home
 * sticky tab.
 */
package com.tellerel.style.event;

import com.tellerel.style.model.ProductCategory;

public class HomeStickyTabEvent {

    public String orderType;
    public ProductCategory category;

    public HomeStickyTabEvent(ProductCategory category, String orderType) {
        this.orderType = orderType;
        this.category = category;
    }
}
