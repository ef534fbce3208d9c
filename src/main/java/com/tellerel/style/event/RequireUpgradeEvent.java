package com.tellerel.style.event;

/**
 * 에러 메세지가 강제 업데이트용일 경우, 업데이트를 유도하기 위한 이벤트-버스 Payload
 */
public class RequireUpgradeEvent {}
