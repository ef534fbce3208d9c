/*
 * Holds three category groupings; the lone getter hands back only the street grouping.
 */
package com.tellerel.style.model;

public class MerchantCategories {

    private MerchantCategory streetSubCategories;

    public MerchantCategory outletSubCategories;

    private MerchantCategory cnStreetSubCategories;

    public MerchantCategory getMerchantCategory() {
        return streetSubCategories;
    }
}
