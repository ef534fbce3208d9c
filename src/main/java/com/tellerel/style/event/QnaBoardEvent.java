package com.tellerel.style.event;

/**
 * 상품상세 상품문의 탭을 갱신하기 위한 이벤트-버스 Payload
 */
public class QnaBoardEvent {}
