package com.tellerel.style.model;

/**
 * Amounts are primitive ints, so an unset one reads as 0.
 */
public class RefundInfo {
  public int totalPaymentPrice; // 결제금액
  public int shippingChargeDiff; // 배송비 변경내역
  public int remainedPrice; // 제해지는 금액
  public int cancelPrice; // 취소금액
  public int refundPrice; // 환불금액
}
