package com.tellerel.style.event;

import com.tellerel.style.model.Product;

/**
 * MerchantSpecificProductGridFragment 색상별 물품 로딩을 위한 이벤트-버스 Payload
 */
public class ProductEvent {

    public Product product;

    /**
     * The same Product reference is kept; null is accepted.
     */
    public ProductEvent(Product product) {
        this.product = product;
    }
}
