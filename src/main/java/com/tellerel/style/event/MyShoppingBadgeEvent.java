package com.tellerel.style.event;

/**
 * 계정 좋아요 하트탭 뱃지를 업데이트 하기 위한 이벤트-버스 Payload
 */
public class MyShoppingBadgeEvent {}
