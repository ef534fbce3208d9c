package com.tellerel.style.event;

/**
 * 좋아요를 sync 하도록 하기 위한 이벤트-버스 Payload
 */
public class LikeEventPush {}
