package com.tellerel.style.event;

/**
 * 숍좋아요가 변경되었을 경우, 화면별 UI를 업데이트 하기 위한 이벤트-버스 Payload
 */
public class MerchantLikeEvent {}
