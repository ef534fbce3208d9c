package com.tellerel.style.event;

/**
 * 주문완료 / 사용자 설문조사 이후 지정한 경로로 이동하기 위한 이벤트-버스 Payload
 */
public class PayCompleteEvent {}
