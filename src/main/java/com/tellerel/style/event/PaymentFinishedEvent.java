package com.tellerel.style.event;

/**
 * 결제가 끝났을 때 장바구니 수를 다시 불러오기 위한 이벤트-버스 Payload (PayCompleteEvent 와 같은 역할)
 */
public class PaymentFinishedEvent extends PayCompleteEvent {}
