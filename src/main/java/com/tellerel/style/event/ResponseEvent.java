package com.tellerel.style.event;

/**
 * 특정상품 신청, 설문조사 제출 후 응답메세지를 처리하기 위한 이벤트-버스 Payload
 */
public class ResponseEvent {}
