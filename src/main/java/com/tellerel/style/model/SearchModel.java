/*
 * Carries search results as merchant and product lists, each with a flag and a nullable total
 * count.
 */
package com.tellerel.style.model;

import java.util.List;

public class SearchModel {
    public List<Merchant> resultMerchant;
    public List<Product> resultProduct;
    public boolean merchantResultData;
    public boolean productResultData;
    public Integer totalMerchantCount;
    public Integer totalProductCount;
}
