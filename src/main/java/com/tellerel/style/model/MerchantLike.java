/*
 * Links a user to a merchant and turns lists of such links into plain merchant lists.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class MerchantLike {
    public String merchantLikeId;
    public String merchantId;
    public String userId;
    public List<Product> merchantProducts;
    public Merchant merchant;

    /**
     * Copies each like's products onto its own merchant in place and returns those merchants in
     * input order; empty input yields an empty list.
     */
    public static List<Merchant> convertMerchantList(List<MerchantLike> merchantLikes) {
        List<Merchant> merchants = new ArrayList<Merchant>();
        for (MerchantLike merchantLike : merchantLikes) {
            merchantLike.merchant.merchantProducts = merchantLike.merchantProducts;
            merchants.add(merchantLike.merchant);
        }
        return merchants;
    }

    MerchantLike() {

    }

    public MerchantLike(String merchantId) {
        this.merchantId = merchantId;
    }
}
