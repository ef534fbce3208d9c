/*
 * Int constants 0 to 5 that name order button functions; 0 to 4 run in sequence and 5 is
 * deprecated.
 */
package com.tellerel.style.n18.order.model;

public class N18TypeOrderBtnFunction {

    public static final int T_COMPLETED_PAYMENT  = 0;
    public static final int T_READY_TO_DELIVERY  = 1;
    public static final int T_SHIPPING           = 2;
    public static final int T_COMPLETED_DELIVERY = 3;    // 배송완료
    public static final int T_CONFIRM_PURCHASE   = 4;    // 구매확정

    @Deprecated
    public static final int T_READY_TO_PRODUCT   = 5;
}
