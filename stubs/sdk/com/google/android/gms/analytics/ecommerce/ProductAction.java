// Stand-in for Google Analytics' enhanced-ecommerce product action (detail, add, purchase...).
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    public final String action;

    public ProductAction(String action) {
        this.action = action;
    }
}
