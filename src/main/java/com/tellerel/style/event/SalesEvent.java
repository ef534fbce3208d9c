package com.tellerel.style.event;

import com.tellerel.style.model.Sales;

/**
 * 메인 Sales 정보를 전달하기 위한 이벤트-버스 Payload
 */
public class SalesEvent {

    /**
     * Final fixes the reference after construction, not the Sales contents.
     */
    public final Sales sales;

    public SalesEvent(Sales sales) {
        this.sales = sales;
    }
}
