package com.tellerel.style.event;

/**
 * 사용자 정보를 불러오지 못했을 때 알리기 위한 이벤트-버스 Payload
 */
public class UserLoadFailedEvent {}
