package com.tellerel.style.event;

/**
 * 상품상세 화면 진입 시 항목정보를 받아왔지만 ERROR 리턴 시 화면 Finish를 위한 이벤트-버스 Payload
 */
public class ProductErrorEvent {

    public String productId;

    /**
     * The id is stored as given; null is accepted.
     */
    public ProductErrorEvent(String id) {
        this.productId = id;
    }
}
