package com.tellerel.style.event;

/**
 * 메인 카테고리 정보를 공통으로 쓸수 있도록 작성한 이벤트-버스 Payload
 */
public class CategoriesEvent {
}
