package com.tellerel.style.event;

/**
 * 가입화면을 간편하게 띄우기 위한 이벤트-버스 Payload
 */
public class RequireLoginEvent {}
