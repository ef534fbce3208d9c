/*
 * Int codes for order status steps in two separate sets: KR steps 0 to 3 and CN steps 0 to 6, plus
 * -1 for an invalid CN step.
 */
package com.tellerel.style.n18.order.model;

public class N18TypeOrderCircleStatus {

    public static final int T_KR_RECEIPT            = 0x00;
    public static final int T_KR_SEND               = 0x01;
    public static final int T_KR_READY_TO_DELIVERY  = 0x02;
    public static final int T_KR_COMPLETED_DELIVERY = 0x03;

    /**
     * The CN codes reuse the KR values 0x00 to 0x03, so a code has no meaning unless you know
     * which set it belongs to.
     */
    public static final int T_CN_NOT_INSIDE_ACCEPT      = 0x00;
    public static final int T_CN_INSIDE_DELIVERY        = 0x01;
    public static final int T_CN_ALREADY_HUB_ACCEPT     = 0x02;
    public static final int T_CN_AIRPLANE_DELIVERY      = 0x03;
    public static final int T_CN_OUTSIDE_ACCEPT         = 0x04;
    public static final int T_CN_OUTSIDE_DELIVERY       = 0x05;
    public static final int T_CN_COMPLETED_DELIVERY     = 0x06;

    public static final int T_CN_INVALID                = -1;
}
