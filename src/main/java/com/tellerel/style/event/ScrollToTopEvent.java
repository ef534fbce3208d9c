package com.tellerel.style.event;

/**
 * 홈 탭을 다시 눌렀을 때 홈 목록을 맨 위로 올리기 위한 이벤트-버스 Payload
 */
public class ScrollToTopEvent {}
